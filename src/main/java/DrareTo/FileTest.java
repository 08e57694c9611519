/*
 * Drives a file connection through the Generic Connection Framework from a set of screens.
 * startApp shows MainForm, whose commands open a ConnectForm, ReadForm, WriteForm or ExtraForm;
 * each form's constructor puts itself on screen, and its Cancel restores MainForm and its
 * listener. All forms share the owner's connection, its two streams and three open flags:
 * ConnectForm sets them, the read, write and extra forms check them before touching a stream, and
 * MainForm's disconnect and destroyApp close them. Connect must therefore run before any stream
 * operation.
 */
package DrareTo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class FileTest extends MIDlet
{

	/**
	 * Shared by every form through owner; it is not cleared on close, so only the flags below tell
	 * whether it is usable.
	 */
	StreamConnection con=null;
	InputStream input=null;
	OutputStream output=null;
	
	MIDlet midlet;
	Form mainForm;
	Form readForm;
	Form connectForm;
	Form writeForm;
	Form extraForm;
	CommandListener mainCmdListener;
	
	/**
	 * Each flag turns true only after its open call returns without error, so they can differ when
	 * a connect fails part-way, e.g. connection open but no output stream.
	 */
	boolean connectionOpen=false,inputStreamOpen=false,outputStreamOpen=false;

	boolean mainFormInitialized=false;

protected void destroyApp(boolean unconditional)
{
	// Streams are closed before the connection that produced them; a stream that was never opened
	// is skipped by the null checks.
	if (connectionOpen==true)
	{
  	  try
	  {
	  if (input!=null) input.close();
	  if (output!=null) output.close();
	  con.close();

	  inputStreamOpen=false;
	  outputStreamOpen=false;
      }catch(IOException io){System.out.println("destroyApp: con.close - IOException: "+io.getMessage());}
	}

  notifyDestroyed();
}

protected void pauseApp(){}

protected void startApp()
{

	// Forms are built once per instance; later starts re-show the same MainForm.
	if( mainFormInitialized == false )
	{
        mainForm = new MainForm( this );
        midlet = this;
        mainFormInitialized = true;
    }

	Display.getDisplay( midlet ).setCurrent( mainForm );

	mainForm.setCommandListener((CommandListener) mainForm);

  }

/**
 * Main menu: Connect, Read and Write each build a new form that displays itself, and the four
 * extra commands share one ExtraForm type that is told which command chose it.
 */
static class MainForm extends Form implements CommandListener
{
	
	Command exitCommand;
	Command connectCommand;
	Command disconnectCommand;
	Command readCommand;
	Command writeCommand;
	Command  markCommand;
	Command  markSupCommand;
	Command  resetCommand;
	Command  skipCommand;
	
	StringItem myStringItem;
	
	private final FileTest owner;
	
	MainForm(FileTest owner)
	{
	   super( "FileTest" );
       this.owner = owner;

	try
	{
		exitCommand = new Command("Exit", Command.EXIT, 0);
		connectCommand = new Command("Connect", Command.SCREEN, 1);
		disconnectCommand = new Command("Disconnect", Command.SCREEN, 2);
		readCommand = new Command("Read", Command.SCREEN, 3);
		writeCommand = new Command("Write", Command.SCREEN, 4);
		markCommand = new Command("Mark", Command.SCREEN, 5);
		markSupCommand = new Command("MarkSupport", Command.SCREEN, 6);
		resetCommand = new Command("Reset", Command.SCREEN, 7);
		skipCommand = new Command("Skip", Command.SCREEN, 8);
		
        myStringItem  = new StringItem("","GCF File Test");
		

		addCommand(exitCommand);
		addCommand(connectCommand);
		addCommand(disconnectCommand);
		addCommand(readCommand);
		addCommand(writeCommand);
		addCommand(markCommand);
		addCommand(markSupCommand);
		addCommand(resetCommand);
		addCommand(skipCommand);
		append(myStringItem);
		setCommandListener( this );
		
	}catch(IllegalArgumentException iae){System.out.println("JAM: MainForm failured - IllegalArgumentException\n"+iae.getMessage());}
	 catch(NullPointerException npe){System.out.println("JAM: MainForm - NullPointerException\n"+npe.getMessage());}
	}

	public void commandAction( Command cmd, Displayable disp )
	{
	if (cmd == exitCommand)
	{
		owner.destroyApp(true);	
	}
	else if (cmd == connectCommand)
	{
	// Only the reference is stored here; the constructor has already made the new form current.
	owner.connectForm = new ConnectForm(owner);

	}
	else if (cmd == readCommand)
	{	
	owner.readForm = new ReadForm(owner);
	}
	else if (cmd == writeCommand)
	{
	owner.writeForm = new WriteForm(owner);
	}	
	else if (cmd == disconnectCommand)
	{
	disconnect();
	}
	else if (cmd == markCommand || cmd == markSupCommand || cmd == resetCommand || cmd == skipCommand)
	{
		// Passing this lets ExtraForm compare cmd with this form's command fields to decide which
		// control to show.
		owner.extraForm = new ExtraForm(owner,cmd,this);
	}
	
}

void disconnect() 
{
	try
	{
	// Closes whatever connect opened, so a connect that failed in part can be closed and run again.
	if (owner.connectionOpen==true || owner.inputStreamOpen==true || owner.outputStreamOpen==true)
	{
	if (owner.inputStreamOpen==true) owner.input.close();
	if (owner.outputStreamOpen==true) owner.output.close();
	if (owner.connectionOpen==true) owner.con.close();
	
	owner.connectionOpen=false;
	owner.inputStreamOpen=false;
	owner.outputStreamOpen=false;

	myStringItem.setText("Connection closing ok.");
	}
	 else if (owner.inputStreamOpen==false || owner.outputStreamOpen==false || owner.connectionOpen==false)
	 {
		 myStringItem.setText("Connection already closed.");
	 }
	}catch(IOException io){System.out.println("JAM: commandAction: Close failured - IOException\n"+io.getMessage());myStringItem.setText("Con close: IOExept.");} 
}
	
}// end of class MainForm

static class ConnectForm extends Form implements CommandListener
{
	final Command cancelCommand;
	final Command connectCommand;
	StringItem myStringItem;
	private final FileTest owner;

	ConnectForm(FileTest owner)
	{
	   super( "FileTest-Connect" );
       this.owner = owner;

	cancelCommand = new Command("Cancel", Command.CANCEL, 0);
	connectCommand = new Command("Connect", Command.SCREEN, 1);	
	myStringItem= new StringItem("","connect to a file");
	
    addCommand(cancelCommand);
    addCommand(connectCommand);
	setCommandListener(this);
	append(myStringItem);
	
	Display.getDisplay( owner.midlet ).setCurrent( this );
	}

	public void commandAction (Command cmd, Displayable disp)
	{
	if (cmd == cancelCommand)
	{
		owner.mainForm.setCommandListener((CommandListener) owner.mainForm);
		Display.getDisplay( owner.midlet ).setCurrent( owner.mainForm );
	}
	else if (cmd == connectCommand)
	{
	
		connect();
	}
	}
	
void connect ()
{
	// Refuses to reopen while any flag is set, so Disconnect is needed first; the three steps then
	// run one after another even if an earlier one fails, each failure caught and printed, and the
	// status line reports all three flags, e.g. Connect:true InStream:true OutStream:false.
	if (owner.connectionOpen==false && owner.inputStreamOpen==false && owner.outputStreamOpen==false)
	{
	try
	{
    // StreamConnection extends both InputConnection and OutputConnection, so once this cast
    // succeeds both streams can be opened from it.
    owner.con = (StreamConnection) Connector.open("file://abc.txt");
	owner.connectionOpen=true;
	}catch(IOException io){System.out.println("connect(): Connector.open() failed IOException: "+io.getMessage());}
	 catch(IllegalArgumentException iae){System.out.println("connect(): IllegalArgumentException: "+iae.getMessage());}
	 catch(NullPointerException npe){System.out.println("connect(): NullPointerException: "+npe.getMessage());}
	 catch(ClassCastException cce){System.out.println("connect(): ClassCastException: "+cce.getMessage());}

	// If the open above failed, con keeps its earlier value, so this step can fail too and its
	// exception is caught here.
	try
	{
	owner.input = owner.con.openInputStream();
	owner.inputStreamOpen=true;
	}catch(IOException io){System.out.println("connect(): openInputStream() failured IOException: "+io.getMessage());}
	 catch(NullPointerException npe){System.out.println("connect(): openInputStream() failured NullPointerException: "+npe.getMessage());}
	 catch(java.lang.IllegalArgumentException iae){System.out.println("connect(): IllegalArgumentException: "+iae.getMessage());}
	
	try
	{
	owner.output = owner.con.openOutputStream();
	owner.outputStreamOpen=true;
	}catch(IOException io){System.out.println("connect(): openOutputStream() failured IOException: "+io.getMessage());}
	 catch(NullPointerException npe){System.out.println("connect(): openOutputStream() failured NullPointerException: "+npe.getMessage());}
	 catch(java.lang.IllegalArgumentException iae){System.out.println("connect(): IllegalArgumentException: "+iae.getMessage());}
	
	 myStringItem.setText("Connection opened.\nConnect:"+owner.connectionOpen+"\nInStream:"+owner.inputStreamOpen+"\nOutStream:"+owner.outputStreamOpen);
	
 	}
	else myStringItem.setText("Connection, OutputStream or InputStream already open");
}

} // end of class ConnectForm

static class ReadForm extends Form implements CommandListener
{
    TextField bytesToReadTField,offsetTField;
	StringItem myStringItem;
	final Command cancelCommand;
	final Command readCommand;
	private final FileTest owner;

	ReadForm(FileTest owner)
	{
	   super( "FileTest-Read" );
       this.owner = owner;
	
	myStringItem= new StringItem("","execute read");
	// NUMERIC limits input to digits and an optional minus sign, up to 12 characters, so parseInt
	// can still fail on empty text or a value beyond int range.
	bytesToReadTField= new TextField("Number of bytes to read:","4", 12, TextField.NUMERIC);
	offsetTField = new TextField("Offset:","0", 12, TextField.NUMERIC);
	cancelCommand = new Command("Cancel", Command.CANCEL, 0);
	readCommand = new Command("Read", Command.SCREEN, 1);
    
    append (bytesToReadTField);
	append (offsetTField);
	append (myStringItem);
	addCommand(cancelCommand);
	addCommand(readCommand);
    setCommandListener(this);

	Display.getDisplay( owner.midlet ).setCurrent( this );
	
	}
	
	public void commandAction (Command cmd, Displayable disp)
	{
	if (cmd == readCommand)
	{
		try
		{
		    // The offset is parsed here and a bad value is reported as NumberFormatException; the
		    // count is parsed inside read, where, with a connection open, a bad count falls
		    // through to the generic Exception branch.
		    read(bytesToReadTField.getString(),
			    Integer.parseInt(offsetTField.getString()));
		}catch(NumberFormatException nfe){myStringItem.setText("NumberFormatException");}
	}
	else if (cmd == cancelCommand)
	{
	owner.mainForm.setCommandListener((CommandListener) owner.mainForm);
	Display.getDisplay( owner.midlet ).setCurrent( owner.mainForm );
	}
	}

	void read(String bytesToRead, int offset)	
	{
        // The connection flag is tested first, so with neither open the message names the
        // connection.
        if (owner.connectionOpen==true && owner.inputStreamOpen==true)
		{
		try 
		{
			int len=Integer.parseInt(bytesToRead);
			// The array holds offset leading bytes plus the requested count, e.g. count 4 and
			// offset 2 give 6 bytes with the read filling positions 2 to 5; the whole array
			// becomes the string, so leading positions and any unfilled tail appear as zero bytes.
			byte[] b= new byte[len+offset];
            owner.input.read(b,offset,len);
			String s= new String(b);

			myStringItem.setText("Text read:\n"+s);
		
	     } catch(IOException io)
	            { System.out.println("read: read failured - IOException: "+io.getMessage());myStringItem.setText("IOException");} 
		       catch(java.lang.IndexOutOfBoundsException ioobe)
		         {System.out.println("read: IndexOutOfBoundsException: "+ioobe.getMessage());myStringItem.setText("IndexOutOfBoundsException");}
			      catch(java.lang.NullPointerException npe)
				    {System.out.println("read: NullPointerException: "+npe.getMessage());myStringItem.setText("NullPointerException");}
		             catch(Exception e)
						{System.out.println("read: Exception: "+e.getMessage());myStringItem.setText("Exception");}
	     // Re-shows the form the owner currently holds, which is this one because MainForm stores
	     // each newly built ReadForm in owner.readForm.
	     Display.getDisplay( owner.midlet ).setCurrent( owner.readForm );
		}
		else if (owner.connectionOpen==false) myStringItem.setText("No connection open");
		else if (owner.inputStreamOpen==false) myStringItem.setText("No input stream open");
	}

} // end class ReadForm


static class WriteForm extends Form implements CommandListener
{
	final Command cancelCommand;
	final Command writeCommand;
	TextField bytesToWriteTField,offsetTField,lenTField;
	StringItem myStringItem;
	private final FileTest owner;

	WriteForm(FileTest owner)
	{
	   super( "FileTest-Write" );
       this.owner = owner;
	
	myStringItem= new StringItem("","execute write");
	// ANY accepts free text; the default is three characters, matching the default Length of 3.
	bytesToWriteTField= new TextField("Write Buffer Data:","xyz",12, TextField.ANY);
	lenTField = new TextField("Length:","3", 12, TextField.NUMERIC);
	offsetTField = new TextField("Offset:","0", 12, TextField.NUMERIC);

	cancelCommand = new Command("Cancel", Command.CANCEL, 0);
	writeCommand = new Command("Write", Command.SCREEN, 1);
    
	append (bytesToWriteTField);
	append (lenTField);
	append (offsetTField);
	append (myStringItem);
	addCommand(cancelCommand);
	addCommand(writeCommand);
    setCommandListener(this);
	

	Display.getDisplay( owner.midlet ).setCurrent( this );
	}

	void write(byte[] buffer,int len,int offset)
	{
	if (owner.connectionOpen==true && owner.outputStreamOpen==true)
	{
        System.out.println("JAM: connection ok for writing");

		try {
		// OutputStream.write takes offset before length, the reverse of this method's parameters,
		// and throws IndexOutOfBoundsException when offset plus length passes the buffer's end.
		owner.output.write(buffer,offset,len);
		
		myStringItem.setText("Text written!");
		} catch(IOException io){System.out.println("write: Close failured - IOException: "+io.getMessage());myStringItem.setText("IOException");}
	 	  catch(java.lang.IndexOutOfBoundsException ioobe)
		    {System.out.println("write: Close failured - IndexOutOfBoundsException: "+ioobe.getMessage());myStringItem.setText("IndexOutOfBoundsException");}
			 catch(Exception e){System.out.println("write: Close failured - Exception: "+e.toString());myStringItem.setText("Exception");}
		     Display.getDisplay( owner.midlet ).setCurrent( owner.writeForm );
	}	
	else if (owner.connectionOpen==false) myStringItem.setText("No connection open");
	else if (owner.outputStreamOpen==false) myStringItem.setText("No output stream open");
	}
	
	public void commandAction (Command cmd, Displayable disp)
	{
		if (cmd == writeCommand)
		{
			try
			{
			String sbuffer = bytesToWriteTField.getString();
			int offset=Integer.parseInt(offsetTField.getString());
			int len=Integer.parseInt(lenTField.getString());
			// Only a negative sum of length and offset fails here, e.g. length 3 and offset -5;
			// the next line takes the text's own bytes, so with xyz, length 3 and offset 1 ask for
			// bytes 1 to 3 of a 3-byte buffer and write reports IndexOutOfBoundsException.
			byte[] buffer=new byte[len+offset];
			buffer=sbuffer.getBytes();
			write(buffer,len,offset);
			}catch(NumberFormatException nfe){myStringItem.setText("NumberFormatException");}
			 catch(NegativeArraySizeException nase){myStringItem.setText("NegativeArraySizeException");}
		}
		else if (cmd == cancelCommand)
		{
			owner.mainForm.setCommandListener((CommandListener) owner.mainForm);
			Display.getDisplay( owner.midlet ).setCurrent( owner.mainForm );
		}
	}

} // end class WriteForm


/**
 * One form type serves Mark, MarkSupport, Reset and Skip: the constructor creates only the
 * command, and for Mark and Skip the field, that matches the MainForm command it was given,
 * leaving the other command fields null.
 */
static class ExtraForm extends Form implements CommandListener
{
	Command cancelCommand;
	Command emarkCommand;
	Command emarkSupCommand;
	Command eresetCommand;
	Command eskipCommand;

	TextField bytesToSkipTField,rangeOfMarkTField;
	StringItem myStringItem;
	private final FileTest owner;

	ExtraForm(FileTest owner,Command cmd,MainForm parent)
	{
	   super( "FileTest-Extras" );
       this.owner = owner;
	
	   myStringItem= new StringItem("","execute an extra function");
	   
	   cancelCommand = new Command("Cancel", Command.CANCEL, 0);

	   bytesToSkipTField= new TextField("Number of bytes to skip:","2", 12, TextField.NUMERIC);
	   rangeOfMarkTField = new TextField("Range:","3", 12, TextField.NUMERIC);
	
	if (cmd == parent.markCommand)
	{
	   append(rangeOfMarkTField);	   
	   addCommand(emarkCommand = new Command("Mark", Command.SCREEN, 1));
	}
	else if (cmd == parent.markSupCommand)
	{
	   addCommand(emarkSupCommand = new Command("MarkSupport", Command.SCREEN, 1));
	}
	else if (cmd == parent.resetCommand)
	{
	   addCommand(eresetCommand = new Command("Reset", Command.SCREEN, 1));
	}	
	else if (cmd == parent.skipCommand)
	{
	   append(bytesToSkipTField);
	   addCommand(eskipCommand = new Command("Skip", Command.SCREEN, 1));
	}
	
	append(myStringItem);
	addCommand(cancelCommand);
    setCommandListener(this);

	Display.getDisplay( owner.midlet ).setCurrent( this );
	}

/**
 * Every action needs an open connection and input stream; the null command fields never equal a
 * real command, so only the one created can run. Cancel also passes through the checks, matching
 * no branch when streams are open or setting a status message when not, before returning to
 * MainForm.
 */
public void commandAction(Command cmd, Displayable disp)
{
	if( owner.connectionOpen == true && owner.inputStreamOpen == true )
	{
		try
		{
		if (cmd == emarkCommand)
		{
			int iRange = Integer.parseInt(rangeOfMarkTField.getString());
			int iAvail=0;
		    // The range is the read limit given to mark: how many bytes may be read before the
		    // mark may become invalid.
		    owner.input.mark(iRange);
			try
			{
			  // A failing available leaves the count at 0 in the message instead of aborting the
			  // mark report.
			  iAvail=owner.input.available();
			} catch (java.io.IOException ioe){}
			myStringItem.setText("mark set with Range "+iRange+" .\n"+iAvail+" byte until EOF");
		}
		else if (cmd == emarkSupCommand)
		{
			if( owner.input.markSupported() == true ) {
	        myStringItem.setText("YES,\nmark is supported!");
            }else myStringItem.setText("NO,\nmark is NOT supported!");
		}
		else if (cmd == eresetCommand)
		{			
			try
			{
	        // InputStream.reset may throw IOException, for example when marks are unsupported or
	        // no valid mark exists; the message is shown in the status line.
	        owner.input.reset();
	        myStringItem.setText("file pointer reset command executed");

			}catch(IOException io){myStringItem.setText("reset: IOException"+io.getMessage());}
		}
		else if (cmd == eskipCommand)
		{
			// Parsed as int and widened to long for skip, which returns the count actually skipped
			// and can be less than asked for near the end of the file.
			long lSkippingBytes = Integer.parseInt(bytesToSkipTField.getString());
			long lSkippedBytes = 0;
					               		 
		    try
		    {
			 lSkippedBytes = owner.input.skip(lSkippingBytes);
	         myStringItem.setText(lSkippedBytes+" Byte(s) skipped");
			    
		    } catch(IOException io){myStringItem.setText("skip: IOException"+io.getMessage());}


		} 
		}catch(NumberFormatException nfe){myStringItem.setText("NumberFormatException");}
	} //end if (connect && inputstream open)
	else if (owner.connectionOpen==false) myStringItem.setText("No connection open");
	else if (owner.inputStreamOpen==false) myStringItem.setText("No input stream open");
	
	if (cmd == cancelCommand)
	{
		owner.mainForm.setCommandListener((CommandListener) owner.mainForm);
		Display.getDisplay( owner.midlet ).setCurrent( owner.mainForm );
	}
	else
		Display.getDisplay( owner.midlet ).setCurrent( owner.extraForm );
}
	
	
	
	
}// end class ExtraForm



} // end class FileTest
