package DrareTo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives the suite in MicroEmulator headless, as a user does with the soft keys. */
class Phone {

    /** Starts the launcher DrareTo as the program is started and waits for its form. */
    static DrareTo.MainForm start() {
        Displayable before = current();
        Headless.main(new String[] {"--appclassloader", "system", "--device", "phone.SiemensPhone", "DrareTo.DrareTo"});
        long end = System.currentTimeMillis() + 5000;
        while (current() == before && System.currentTimeMillis() < end) sleep();
        return waitFor(DrareTo.MainForm.class);
    }

    static Displayable current() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
    }

    /** Presses a soft key on the current screen. */
    static void press(Command command) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, current());
    }

    /** Presses a soft key and waits for the screen it leads to. */
    static <T> T press(Command command, Class<T> screen) {
        press(command);
        return waitFor(screen);
    }

    /** Waits, within a bound, for the current screen to be one of this class. */
    static <T> T waitFor(Class<T> screen) {
        long end = System.currentTimeMillis() + 5000;
        while (!screen.isInstance(current())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + screen.getName() + " but " + current());
            sleep();
        }
        return screen.cast(current());
    }

    /** Waits, within a bound, for the MIDlet to end: it is no longer the current one. */
    static void waitForEnd(MIDlet midlet) {
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet() == midlet) {
            if (System.currentTimeMillis() > end) throw new AssertionError("still running: " + MIDletBridge.getCurrentMIDlet());
            sleep();
        }
    }

    static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
