/*
 * Checks the launcher's form title and text, that its http command brings up HttpTest's form, and
 * that Exit ends DrareTo so the emulator's own Launcher becomes current.
 */
package DrareTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class DrareToTest {

    @Test
    public void launcherShowsItsFormOpensHttpTestAndExits() {
        DrareTo.MainForm launcher = Phone.start();
        assertEquals("GCF Test", launcher.getTitle());
        assertEquals("Test for the \"Generic Connection Framework\"", launcher.outputStringItem.getText());
        Phone.press(launcher.httpCommand, HttpTest.HttpForm.class);

        // A fresh launcher is started so that Exit is pressed while the launcher's own form is
        // current, not HttpTest's.
        launcher = Phone.start();
        MIDlet drareTo = MIDletBridge.getCurrentMIDlet();
        Phone.press(launcher.exitCommand);
        Phone.waitForEnd(drareTo);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
