/*
 * Starts a menu screen for trying out Generic Connection Framework tests. startApp builds a
 * MainForm once, shows it, and registers it as its own command listener on every start. MainForm
 * maps Exit to the owner's destroyApp and each of its other three commands to a fresh test MIDlet
 * whose startApp it calls directly.
 */
package DrareTo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class DrareTo extends MIDlet
{
	/**
	 * Set to this on the first startApp and used as the key for Display.getDisplay; null until
	 * then.
	 */
	MIDlet midlet;
	Form mainForm;

	/**
	 * Guards the one-time creation in startApp, so resuming after a pause shows the same form
	 * instead of a new one.
	 */
	boolean mainFormInitialized=false;

	CommandListener mainCmdListener;

protected void destroyApp(boolean unconditional)
{
	notifyDestroyed();
}
protected void pauseApp(){}

protected void startApp()
{

	if( mainFormInitialized == false )
	{
        mainForm = new MainForm( this );
        midlet = this;
        mainFormInitialized = true;
    }

	Display.getDisplay( midlet ).setCurrent( mainForm );

	// The listener is set again on every start; it is the same one the MainForm constructor
	// already registered.
	mainForm.setCommandListener((CommandListener) mainForm);
}

static class MainForm extends Form implements CommandListener
{
	Command exitCommand, smsCommand, fileCommand, httpCommand;
	StringItem outputStringItem;
	private final DrareTo owner;

	MainForm(DrareTo owner)
	{
	   super( "GCF Test" );
       this.owner = owner;

       // If building a command or the item throws, the message is printed and the form keeps
       // whatever was added before the failure.
       try
       {
           exitCommand = new Command("Exit", Command.EXIT, 0);
           smsCommand = new Command("SMS", Command.SCREEN, 1);
           fileCommand = new Command("File", Command.SCREEN, 2);
           httpCommand = new Command("http", Command.SCREEN, 3);

           outputStringItem = new StringItem( "", "Test for the \"Generic Connection Framework\"");

           addCommand(exitCommand);
           addCommand(smsCommand);
           addCommand(fileCommand);
           addCommand(httpCommand);
           append(outputStringItem);

           setCommandListener( this );
       }catch(IllegalArgumentException iae){System.out.println("JAM: GCF_MainForm failured - IllegalArgumentException\n"+iae.getMessage());}
	    catch(NullPointerException npe){System.out.println("JAM: GCF_MainForm - NullPointerException\n"+npe.getMessage());}
    }

	public void commandAction( Command cmd, Displayable disp )
	{
	// Commands are compared by reference, so only the instances added in the constructor trigger
	// an action.
	if (cmd == exitCommand)
	{
		owner.destroyApp(true);	
	}
	else if( cmd == this.smsCommand )
    {
      // Each press builds a new test instance and keeps no reference, so nothing from an earlier
      // run of that test is reused.
      new SmsTest().startApp();

    } else if( cmd == this.fileCommand )
    {
	  new FileTest().startApp();

    } else if( cmd == this.httpCommand )
    {
	  new HttpTest().startApp();

    }
	}
}
}
