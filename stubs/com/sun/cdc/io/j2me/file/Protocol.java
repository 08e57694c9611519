// Stand-in for the Siemens phone's own "file:" stream connection, which MicroEmulator lacks.
// Connector.open("file://abc.txt") finds this class; the phone's file system is the working
// directory here, so the connection is the file abc.txt in it.
package com.sun.cdc.io.j2me.file;

import com.sun.cdc.io.ConnectionBaseInterface;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;

public class Protocol implements ConnectionBaseInterface, StreamConnection {

    private File file;
    private InputStream input;
    private OutputStream output;

    /** rest is "//name": the file name in the working directory. */
    public Connection openPrim(String rest, int mode, boolean timeouts) {
        file = new File(rest.substring(2));
        return this;
    }

    /** Reads the file from its start; a missing file is created empty first. */
    public InputStream openInputStream() throws IOException {
        file.createNewFile();
        input = new BufferedInputStream(new FileInputStream(file));
        return input;
    }

    /** Appends to the file, so what it held stays readable. */
    public OutputStream openOutputStream() throws IOException {
        output = new FileOutputStream(file, true);
        return output;
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    public void close() throws IOException {
        if (input != null) input.close();
        if (output != null) output.close();
    }
}
