/*
 * Runs SmsTest's form against the sms stub, where a message sent to a number waits in a queue
 * until a connection to that number receives it.
 */
package DrareTo;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class SmsTestTest {

    SmsTest.SmsForm form;

    @Before
    public void startSmsTest() {
        form = Phone.press(Phone.start().smsCommand, SmsTest.SmsForm.class);
    }

    @Test
    public void sndRecvSendsThenReceivesTheTextSentToOwnNumber() {
        form.SmsTextTField.setString("hello me");
        form.numberTField.setString("+4917111");
        Phone.press(form.sendCommand);
        assertEquals("Text is send!\nnow press again for receiving", form.outputStringItem.getText());

        // The second press receives; the test polls for up to 5 s because the received text may
        // appear after the press returns.
        Phone.press(form.sendCommand);
        long end = System.currentTimeMillis() + 5000;
        while (!form.outputStringItem.getText().startsWith("received:") && System.currentTimeMillis() < end) Phone.sleep();
        assertEquals("received:\nhello me", form.outputStringItem.getText());
    }

    @Test
    public void anEmptyNumberFailsAndTheSendIsTriedAgain() {
        // An empty number makes the stub's openPrim throw, and the form is expected to show only
        // the exception's name.
        form.numberTField.setString("");
        Phone.press(form.sendCommand);
        assertEquals("IllegalArgumentException", form.outputStringItem.getText());

        form.numberTField.setString("+4917222");
        Phone.press(form.sendCommand);
        assertEquals("Text is send!\nnow press again for receiving", form.outputStringItem.getText());
    }
}
