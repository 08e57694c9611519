/*
 * Fetches the web address typed into a form over HTTP and shows the start of the response on the
 * same form. startApp builds the HttpForm once, reuses it on later calls and makes the form the
 * handler of its own commands. Connect reads the body in one of two ways. When the length is
 * unknown it reads byte by byte until the end of the stream; otherwise it fills a buffer sized
 * from the reported length. It then shows up to 50 characters. Cancel, and any unexpected
 * exception during the fetch, end the MIDlet through destroyApp.
 */
package DrareTo;

import com.siemens.mp.misc.Debug;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

//
// http functions in MIDP-1.0 and GCF
// uses no cookies for the connection
//
public class HttpTest extends MIDlet implements CommandListener {


   /**
    * Set only by the first startApp call; connect uses it to get the Display, so a fetch depends
    * on startApp having run.
    */
   private MIDlet midlet;
   private Form httpForm;

   /**
    * Lets startApp show the same form again after pauseApp instead of building a new one.
    */
   private boolean httpFormInitialized = false;

   public void commandAction(Command c, Displayable d) {
      // not used
   }
   /**
    * Called by Cancel and by connect's last catch; notifyDestroyed tells the platform the MIDlet
    * has finished.
    */
   protected void destroyApp(boolean b) {
      notifyDestroyed();
   }

   protected void pauseApp() {
   }

   public void startApp() {

      if (!this.httpFormInitialized) {
         this.httpForm = new HttpForm(this);
         this.midlet = this;
         this.httpFormInitialized = true;
      }
      Display.getDisplay(this.midlet).setCurrent(this.httpForm);
      // Makes the form its own listener, so Connect and Cancel reach HttpForm.commandAction and
      // not the empty commandAction above.
      this.httpForm.setCommandListener((CommandListener) this.httpForm);
   }

   static class HttpForm extends Form implements CommandListener {

       StringItem outputStringItem;
       TextField urlTField;
       Command cancelCommand;
       Command conCommand;
       private final HttpTest outer;

       HttpForm(HttpTest outer) {
           super("HttpTest");
           this.outer = outer;

           try {
               urlTField = new TextField("url:", "http://www.netzwelt.com/index.html", 60, TextField.ANY);
               cancelCommand = new Command("Cancel", Command.CANCEL, 0);
               conCommand = new Command("Connect", Command.SCREEN, 1);
               outputStringItem = new StringItem("", "connect and wait");
               this.append(urlTField);
               this.append(outputStringItem);
               this.addCommand(cancelCommand);
               this.addCommand(conCommand);
               this.setCommandListener(this);
           }
            catch (IllegalArgumentException iae) {
               System.out.println("\nMIDlet: IllegalArgumentException: " + iae.getMessage());
               outputStringItem.setText("IllegalArgumentException");
           }
            catch (NullPointerException npe) {
               System.out.println("\nMIDlet: NullPointerException: " + npe.getMessage());
               outputStringItem.setText("NullPointerException");
           }

       }

       public void commandAction(Command cmd, Displayable disp) {

            // Commands are matched by identity against the instances created in the constructor.
            if (cmd == conCommand) {
               connect(urlTField.getString());

           }  else if (cmd == cancelCommand) {
               outer.destroyApp(true);
           }

       }

       /**
        * Called directly from commandAction, so the whole fetch, including the blocking reads,
        * finishes before that call returns.
        */
       void connect(String URL) {

           HttpConnection c = null;
           InputStream is = null;
           byte data[];

           try {
               String url_text = "";
               outputStringItem.setText("please wait");
               Display.getDisplay(outer.midlet).setCurrent(outer.httpForm);
               // A URL with a scheme other than HTTP fails the cast with a ClassCastException,
               // which the last catch handles by ending the MIDlet.
               c = (HttpConnection) Connector.open(URL);
               is = c.openInputStream();
               // HttpConnection reports -1 when the length is not known, which selects the
               // read-until-end branch below.
               long len = c.getLength();
               System.out.println("length: "+ len);
               String type = c.getType();
               System.out.println("type: "+ type);
               int code = c.getResponseCode();
               System.out.println("ResponseCode: "+ code);
               String encoding = c.getHeaderField("transfer-encoding");
               System.out.println("HeaderField: "+ encoding);

               if (len <= 0) {

                  // The value is only printed; the loop below reads until read returns -1,
                  // whatever is available now.
                  int ch = is.available();
                  System.out.print("available data: " + ch + "\n");
                  StringBuffer buffer = new StringBuffer();
                  System.out.print("reading...");

                  // Each byte becomes one char, so a character encoded in several bytes shows up
                  // as several chars.
                  while ((ch = is.read ()) != -1)
                      buffer.append ((char) ch);
                  System.out.print("ok\n");
                  url_text = buffer.toString();
               
               } else {
                  data = new byte[(int) len];
                  // The body can come in more than one piece, so read until all of it is there.
                  int got = 0, n;
                  // Example: len 1000 delivered as 600 and then 400 bytes; the first read asks for
                  // 1000 at offset 0 and gets 600, the second asks for 400 at offset 600, got
                  // reaches 1000 and the loop stops; if the stream ends early, the rest of data
                  // stays zero.
                  while (got < len && (n = is.read(data, got, (int) len - got)) != -1)
                      got += n;
                  System.out.print("" + len);
                  Debug.breakpoint();
                  // Decodes the whole array with the platform default encoding.
                  url_text = new String(data);
               }
               System.out.print(url_text);
               int textLen = url_text.length();
               // Example: 120 characters show the first 50, 30 characters show all 30 with their
               // count, and an empty text shows the no-data message.
               if (textLen>50)
                    outputStringItem.setText("first 50 letters of reveived data:\n" + url_text.substring(0, 50));
               else if (textLen>0)
                    outputStringItem.setText("first " + textLen + " letters of reveived data:\n" + url_text.substring(0, textLen));
               else
                  outputStringItem.setText("no HTML data reveived");
           }
            catch (IOException e) {
            System.out.print("\nIOException caught: " + e.getMessage());
            outputStringItem.setText("IOException: " + e.getMessage());
           }
            catch (OutOfMemoryError e) {
               System.out.print("\nOutOfMemoryError caught: " + e.getMessage());
               outputStringItem.setText("OutOfMemoryError");
           }
            catch (IllegalArgumentException e) {
               System.out.print("\nIllegalArgumentException caught: " + e.getMessage());
               outputStringItem.setText("IllegalArgumentException");
           }
            catch (Exception e) {
               System.out.print("\nException caught: " + e.getMessage());
               outputStringItem.setText("Exception");
               e.printStackTrace();
               // Ends the MIDlet and returns, so the redisplay below is skipped, though the
               // finally block still closes the connection and stream.
               outer.destroyApp(true);
               return;
           }
            finally {
               // Close errors are ignored so they do not replace the result or error message
               // already shown.
               try {
                  if (c != null) c.close();
                  if (is != null) is.close();
               }
               catch (IOException e) {
               }
           }

           // Shows the form again and reinstalls it as listener, ready for another Connect.
           Display.getDisplay(outer.midlet).setCurrent(outer.httpForm);
           this.setCommandListener(this);
        }
   }  // end of static inner class
}
