/*
 * Drives FileTest through its menu and sub-forms against abc.txt in the working directory, and
 * compares the text each form shows and, for writes, the bytes on disk. Before each test, the file
 * is rewritten to "hello world" and FileTest is opened from a new launcher. Read, write, mark,
 * skip and reset all expect a connection, so most tests call connect() first. Because the file
 * stub's output stream appends, written text lands after the eleven original bytes.
 */
package DrareTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class FileTestTest {

    /**
     * A relative path resolves in the working directory, which is where the file stub's openPrim
     * resolves the name it is given.
     */
    File file = new File("abc.txt");
    FileTest.MainForm menu;

    /** abc.txt holds "hello world", and FileTest is started through the launcher's File command. */
    @Before
    public void startFileTest() throws Exception {
        // Files.write truncates, so the "xyz" appended by an earlier test does not carry over.
        Files.write(file.toPath(), "hello world".getBytes());
        // Each Phone.start launches a new DrareTo, and its File command builds a new FileTest, so
        // no open flag survives from an earlier test.
        menu = Phone.press(Phone.start().fileCommand, FileTest.MainForm.class);
    }

    /** Connects and goes back to the menu. */
    void connect() {
        FileTest.ConnectForm connect = Phone.press(menu.connectCommand, FileTest.ConnectForm.class);
        Phone.press(connect.connectCommand);
        // Cancel brings back FileTest's menu, which must be the current screen, because
        // Phone.press sends the command with the current displayable.
        Phone.press(connect.cancelCommand, FileTest.MainForm.class);
    }

    @Test
    public void connectOpensConnectionAndBothStreamsOnce() {
        FileTest.ConnectForm connect = Phone.press(menu.connectCommand, FileTest.ConnectForm.class);
        Phone.press(connect.connectCommand);
        assertEquals("Connection opened.\nConnect:true\nInStream:true\nOutStream:true", connect.myStringItem.getText());
        // A second Connect on the same FileTest is refused rather than reopening streams that are
        // already open.
        Phone.press(connect.connectCommand);
        assertEquals("Connection, OutputStream or InputStream already open", connect.myStringItem.getText());
    }

    @Test
    public void readShowsTheFirstBytesOnlyOnceConnected() {
        FileTest.ReadForm read = Phone.press(menu.readCommand, FileTest.ReadForm.class);
        // Read before any Connect must report the missing connection instead of throwing.
        Phone.press(read.readCommand);
        assertEquals("No connection open", read.myStringItem.getText());
        Phone.press(read.cancelCommand, FileTest.MainForm.class);

        connect();
        read = Phone.press(menu.readCommand, FileTest.ReadForm.class);
        Phone.press(read.readCommand);
        // Only four bytes are read, so "hello world" shows as "hell".
        assertEquals("Text read:\nhell", read.myStringItem.getText());
    }

    @Test
    public void writeAppendsTheTextOrShowsABadRange() throws Exception {
        connect();
        FileTest.WriteForm write = Phone.press(menu.writeCommand, FileTest.WriteForm.class);
        // The form's default text is written through the append stream, giving "hello world" plus
        // "xyz".
        Phone.press(write.writeCommand);
        assertEquals("Text written!", write.myStringItem.getText());
        assertEquals("hello worldxyz", new String(Files.readAllBytes(file.toPath())));

        // With offset 1, the same text and length are expected to fall out of range, so nothing
        // more may reach the file.
        write.offsetTField.setString("1");
        Phone.press(write.writeCommand);
        assertEquals("IndexOutOfBoundsException", write.myStringItem.getText());
        assertEquals("hello worldxyz", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void markSkipAndResetMoveInTheFile() {
        connect();
        FileTest.ExtraForm extra = Phone.press(menu.markSupCommand, FileTest.ExtraForm.class);
        // The stub wraps the file in a BufferedInputStream, whose markSupported returns true.
        Phone.press(extra.emarkSupCommand);
        assertEquals("YES,\nmark is supported!", extra.myStringItem.getText());
        Phone.press(extra.cancelCommand, FileTest.MainForm.class);

        extra = Phone.press(menu.markCommand, FileTest.ExtraForm.class);
        // The mark is set at the start: 11 bytes until EOF is the whole of "hello world", so
        // nothing has been read yet.
        Phone.press(extra.emarkCommand);
        assertEquals("mark set with Range 3 .\n11 byte until EOF", extra.myStringItem.getText());
        Phone.press(extra.cancelCommand, FileTest.MainForm.class);

        extra = Phone.press(menu.skipCommand, FileTest.ExtraForm.class);
        // Skipping 2 bytes moves past "he"; a read now would show "llo ".
        Phone.press(extra.eskipCommand);
        assertEquals("2 Byte(s) skipped", extra.myStringItem.getText());
        Phone.press(extra.cancelCommand, FileTest.MainForm.class);

        extra = Phone.press(menu.resetCommand, FileTest.ExtraForm.class);
        Phone.press(extra.eresetCommand);
        assertEquals("file pointer reset command executed", extra.myStringItem.getText());
        Phone.press(extra.cancelCommand, FileTest.MainForm.class);

        // Reset returns to the mark at byte 0, so the read shows "hell" and not "llo ", which
        // proves that the skip was undone.
        FileTest.ReadForm read = Phone.press(menu.readCommand, FileTest.ReadForm.class);
        Phone.press(read.readCommand);
        assertEquals("Text read:\nhell", read.myStringItem.getText());
    }

    /** As when the output stream does not open: Disconnect closes the rest, and Connect runs again. */
    @Test
    public void disconnectClosesAConnectThatFailedInPart() throws Exception {
        connect();
        FileTest fileTest = (FileTest) MIDletBridge.getCurrentMIDlet();
        // This puts FileTest in the state of a connect whose output stream did not open;
        // Disconnect must still close the input and clear the flags.
        fileTest.outputStreamOpen = false;
        Phone.press(menu.disconnectCommand);
        assertEquals("Connection closing ok.", menu.myStringItem.getText());
        // A closed BufferedInputStream throws IOException on read, so reaching the catch proves
        // the input was closed.
        try {
            fileTest.input.read();
            fail("input left open");
        } catch (IOException closed) {
        }
        // Connect must fully succeed again, which shows that every open flag was cleared.
        FileTest.ConnectForm connect = Phone.press(menu.connectCommand, FileTest.ConnectForm.class);
        Phone.press(connect.connectCommand);
        assertEquals("Connection opened.\nConnect:true\nInStream:true\nOutStream:true", connect.myStringItem.getText());
    }

    @Test
    public void disconnectClosesOnceAndExitClosesWhatIsOpen() throws Exception {
        connect();
        Phone.press(menu.disconnectCommand);
        assertEquals("Connection closing ok.", menu.myStringItem.getText());
        // With nothing open, a second Disconnect only reports the closed state.
        Phone.press(menu.disconnectCommand);
        assertEquals("Connection already closed.", menu.myStringItem.getText());

        connect();
        FileTest fileTest = (FileTest) MIDletBridge.getCurrentMIDlet();
        // Exit ends FileTest, and once the emulator no longer reports it as current, its input
        // must be closed.
        Phone.press(menu.exitCommand);
        Phone.waitForEnd(fileTest);
        try {
            fileTest.input.read();
            fail("input left open");
        } catch (IOException closed) {
        }
    }
}
