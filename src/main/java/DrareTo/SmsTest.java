/*
 * Sends the text typed into a form as an SMS to the number typed, then waits on the same
 * connection for an incoming message and shows it. The counter toggle tracks successful presses:
 * at 0 a press opens an sms connection and sends. After that a press starts the receive thread
 * once, and that thread reuses the connection c and datagram Dgr left by the send. run blocks in
 * receive, closes the connection, shows the received text and plays a tone. Cancel, and unexpected
 * exceptions while sending, end the MIDlet.
 */
package DrareTo;

import com.siemens.mp.game.Sound;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class SmsTest extends MIDlet implements CommandListener {
      static final boolean DebugOutp = false;
      MIDlet midlet;
      Form smsForm;
      CommandListener smsCmdListener;
      boolean smsFormInitialized = false;
      Display DebugDisplay;
      
      public void commandAction(Command cmd, Displayable disp) {
      }
   
      /**
       * Called by Cancel and by the last catch in send_and_receive; notifyDestroyed tells the
       * platform the MIDlet has finished.
       */
      protected void destroyApp (boolean unconditional) {
         notifyDestroyed();
      }
   
      protected void pauseApp() {
      }
   
      protected void startApp() {
         // Builds the form only on the first call, so resuming keeps the connection state kept in
         // the form.
         if (!this.smsFormInitialized) {
            this.smsForm = new SmsForm(this);
            this.midlet = this;
            this.smsFormInitialized = true;
         }
      Display.getDisplay(this.midlet).setCurrent(this.smsForm);
      // Makes the form its own listener, so SndRecv and Cancel reach SmsForm.commandAction and not
      // the empty method above.
      this.smsForm.setCommandListener((CommandListener) this.smsForm);  
      }
   

    static class SmsForm extends Form implements CommandListener, Runnable {
       StringItem outputStringItem;
       TextField SmsTextTField;
       TextField numberTField;
       Command cancelCommand;
       Command sendCommand;
       
       /**
        * Opened by the first successful press and shared with run, which receives on it and closes
        * it.
        */
       DatagramConnection c;
       Datagram Dgr;
       /**
        * Raised only after a press completes without an exception, so a failed send leaves it at 0
        * and the next press tries sending again.
        */
       int toggle;
       /**
        * Stays set once started, so later presses only redisplay the form and never start a second
        * receiver.
        */
       Thread r;
       private final SmsTest outer;
       
       SmsForm(SmsTest outer) {
         super("SmsTest");
         this.outer = outer;
         c=null;Dgr=null;toggle=0;r=null;
 
         
         try {
            // The text field holds at most 160 characters, and the number field holds at most 15
            // characters with phone-number input.
            SmsTextTField = new TextField ("SMS Text:","My send Text", 160, TextField.ANY);
            numberTField = new TextField ("OwnPhoneNumber:", "+4917", 15, TextField.PHONENUMBER);
            cancelCommand = new Command("Cancel",Command.CANCEL,0);
            sendCommand = new Command ("SndRecv",Command.SCREEN,1);
            outputStringItem = new StringItem ("","sending a SMS to myself");
            this.append(SmsTextTField);
            this.append(numberTField);
            this.append(outputStringItem);
            this.addCommand(cancelCommand);
            this.addCommand(sendCommand);
            this.setCommandListener(this);
            
         }
         catch (IllegalArgumentException iae) {
         }
         catch (NullPointerException npe) {
         }
       }
       
       public void commandAction(Command cmd, Displayable disp) {
          if (cmd == sendCommand) 
            send_and_receive(SmsTextTField.getString(),numberTField.getString());   
         else if (cmd == cancelCommand) 
          outer.destroyApp(true);
       }
  
       
       // first press sends the text, any later press starts the receive thread
       void send_and_receive(String buffer, String number){
     try {
        if (toggle==0){
           c = (DatagramConnection)Connector.open
                            ("sms://" + number);
           // The datagram wraps the text bytes in the default encoding; run later receives into
           // this same datagram, so its buffer is the one built from the sent text.
           Dgr = c.newDatagram (buffer.getBytes(), buffer.getBytes().length);
           c.send(Dgr);
           outputStringItem.setText("Text is send!\n" +
           "now press again for receiving");
           Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
           }
        else{
           if (r==null)
           {
            r = new Thread(this);
            outputStringItem.setText("receive thread started,\n" +
            "please wait!");
            r.start();
            }
            Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
         }
      // After the first successful send toggle is 1, so every later press takes the receive
      // branch.
      toggle++;
      }
   catch (IOException ioe) {
            outputStringItem.setText("IOException");
            Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
   }
   catch (OutOfMemoryError oome) {
            outputStringItem.setText("OutOfMemoryError");
            Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
   }
   catch (IllegalArgumentException iae) {
            outputStringItem.setText("IllegalArgumentException");
            Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
   }
   catch (NullPointerException npe) {
            outputStringItem.setText("NullPointerException");
            Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
   }
   catch (Exception e) {
            outputStringItem.setText("Exception: " + e.getMessage());
            Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
               e.printStackTrace();
               // Any other exception shows its message and ends the MIDlet.
               outer.destroyApp(true);
   }
   finally {
            // A send that failed closes its connection, as the next press opens a new one.
            if (toggle==0 && c!=null) try { c.close(); } catch (IOException ioe) {}
   }

        
   }
   /**
    * Runs on thread r and blocks in receive. An IOException is shown instead of a text, and the
    * connection is closed either way.
    */
   public void run(){
            try {
              // Blocks this thread, not the command handler, until a message arrives on the
              // connection opened by the send.
              c.receive(Dgr);
            }
            catch (IOException ioe) {
              outputStringItem.setText("IOException");
              Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
              // The finally block still closes the connection before this return.
              return;
            }
            finally {
              try { c.close(); } catch (IOException ioe) {}
            }
            // Takes the received length of the data buffer, and decodes it with the default
            // encoding.
            String Textneu = new String(Dgr.getData(), Dgr.getOffset(), Dgr.getLength());
            outputStringItem.setText("received:\n" + Textneu);
            Display.getDisplay(outer.midlet).setCurrent(outer.smsForm);
            // A tone signals that a received message is now shown.
            Sound.playTone(500, 500);

}
    }  //end of inner static class
}
