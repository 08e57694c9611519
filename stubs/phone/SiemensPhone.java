// Stand-in for the Siemens phone as a MicroEmulator device: MicroEmulator's own J2SE device,
// except that the phone has one screen. The launcher DrareTo starts FileTest, SmsTest and
// HttpTest itself (new SmsTest().startApp()), and on the phone the screen then shows the form
// that MIDlet sets. MicroEmulator paints from each Display's event thread through the MIDlet
// context of that thread, which it leaves empty, so it painted the launcher's form for ever.
// Here each Display's event thread runs in the context of the MIDlet that made the Display.
package phone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.ui.AlertUI;
import org.microemu.device.ui.CanvasUI;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.EventDispatcher;
import org.microemu.device.ui.FormUI;
import org.microemu.device.ui.ListUI;
import org.microemu.device.ui.TextBoxUI;
import org.microemu.device.ui.UIFactory;

public class SiemensPhone extends J2SEDevice {

    private final UIFactory screen = new UIFactory() {

        public EventDispatcher createEventDispatcher(Display display) {
            final EventDispatcher dispatcher = new EventDispatcher();
            final MIDletContext context = MIDletBridge.getMIDletContext();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    MIDletBridge.setThreadMIDletContext(context);
                    dispatcher.run();
                }
            }, EventDispatcher.EVENT_DISPATCHER_NAME);
            thread.setDaemon(true);
            thread.start();
            return dispatcher;
        }

        public AlertUI createAlertUI(Alert alert) {
            return SiemensPhone.super.getUIFactory().createAlertUI(alert);
        }

        public CanvasUI createCanvasUI(Canvas canvas) {
            return SiemensPhone.super.getUIFactory().createCanvasUI(canvas);
        }

        public CommandUI createCommandUI(Command command) {
            return SiemensPhone.super.getUIFactory().createCommandUI(command);
        }

        public FormUI createFormUI(Form form) {
            return SiemensPhone.super.getUIFactory().createFormUI(form);
        }

        public ListUI createListUI(List list) {
            return SiemensPhone.super.getUIFactory().createListUI(list);
        }

        public TextBoxUI createTextBoxUI(TextBox textBox) {
            return SiemensPhone.super.getUIFactory().createTextBoxUI(textBox);
        }
    };

    public UIFactory getUIFactory() {
        return screen;
    }
}
