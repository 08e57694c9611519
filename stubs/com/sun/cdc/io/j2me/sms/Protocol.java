// Stand-in for the Siemens phone's "sms:" datagram connection, the phone network and its message
// centre, which MicroEmulator lacks. Connector.open("sms://" + number) finds this class; a sent
// message is queued in this JVM for its number until a connection to that number receives it.
package com.sun.cdc.io.j2me.sms;

import com.sun.cdc.io.ConnectionBaseInterface;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;

public class Protocol implements ConnectionBaseInterface, DatagramConnection {

    /** The message centre: messages not yet received, queued by number. */
    private static final Map<String, LinkedList<byte[]>> QUEUED = new HashMap<String, LinkedList<byte[]>>();

    private String number;

    /** rest is "//number"; an empty number is a bad address. */
    public Connection openPrim(String rest, int mode, boolean timeouts) {
        number = rest.substring(2);
        if (number.length() == 0) throw new IllegalArgumentException("no phone number in sms:" + rest);
        return this;
    }

    /**
     * Unlike the GCF contract for newDatagram, this stub does not reject a size that is negative
     * or larger than buf.
     */
    public Datagram newDatagram(byte[] buf, int size) {
        return new Message(buf, size, number);
    }

    public void send(Datagram dgram) {
        byte[] text = new byte[dgram.getLength()];
        System.arraycopy(dgram.getData(), dgram.getOffset(), text, 0, text.length);
        synchronized (QUEUED) {
            LinkedList<byte[]> queue = QUEUED.get(dgram.getAddress());
            if (queue == null) QUEUED.put(dgram.getAddress(), queue = new LinkedList<byte[]>());
            queue.add(text);
            QUEUED.notifyAll();
        }
    }

    /** Waits for a message to this connection's number and copies it into dgram. */
    public void receive(Datagram dgram) throws IOException {
        byte[] text;
        synchronized (QUEUED) {
            while (QUEUED.get(number) == null || QUEUED.get(number).isEmpty()) {
                try {
                    QUEUED.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException("receive interrupted");
                }
            }
            text = QUEUED.get(number).removeFirst();
        }
        int length = Math.min(text.length, dgram.getData().length - dgram.getOffset());
        System.arraycopy(text, 0, dgram.getData(), dgram.getOffset(), length);
        dgram.setLength(length);
    }

    /**
     * close does nothing here, so send and receive still work afterwards, whereas a closed GCF
     * connection throws IOException on further use.
     */
    public void close() {
    }

    /**
     * A GCF DatagramConnection returns these lengths and builds datagrams; this stub supports only
     * newDatagram(buf, size) and throws UnsupportedOperationException from the rest.
     */
    public int getMaximumLength() { throw new UnsupportedOperationException(); }
    public int getNominalLength() { throw new UnsupportedOperationException(); }
    public Datagram newDatagram(int size) { throw new UnsupportedOperationException(); }
    public Datagram newDatagram(int size, String addr) { throw new UnsupportedOperationException(); }
    public Datagram newDatagram(byte[] buf, int size, String addr) { throw new UnsupportedOperationException(); }

    /** A message over buf, addressed to a number. */
    static class Message implements Datagram {
        private final byte[] data;
        private int length;
        private final String address;

        Message(byte[] data, int length, String address) {
            this.data = data;
            this.length = length;
            this.address = address;
        }

        public String getAddress() { return address; }
        public byte[] getData() { return data; }
        public int getLength() { return length; }
        public int getOffset() { return 0; }
        public void setLength(int len) { length = len; }

        /**
         * Datagram's setters, reset and its DataInput and DataOutput methods throw here, unlike
         * the GCF Datagram, which implements them; the offset is fixed at 0.
         */
        public void setAddress(String addr) { throw new UnsupportedOperationException(); }
        public void setAddress(Datagram reference) { throw new UnsupportedOperationException(); }
        public void setData(byte[] buffer, int offset, int len) { throw new UnsupportedOperationException(); }
        public void reset() { throw new UnsupportedOperationException(); }
        public boolean readBoolean() { throw new UnsupportedOperationException(); }
        public byte readByte() { throw new UnsupportedOperationException(); }
        public char readChar() { throw new UnsupportedOperationException(); }
        public double readDouble() { throw new UnsupportedOperationException(); }
        public float readFloat() { throw new UnsupportedOperationException(); }
        public void readFully(byte[] b) { throw new UnsupportedOperationException(); }
        public void readFully(byte[] b, int off, int len) { throw new UnsupportedOperationException(); }
        public int readInt() { throw new UnsupportedOperationException(); }
        public String readLine() { throw new UnsupportedOperationException(); }
        public long readLong() { throw new UnsupportedOperationException(); }
        public short readShort() { throw new UnsupportedOperationException(); }
        public String readUTF() { throw new UnsupportedOperationException(); }
        public int readUnsignedByte() { throw new UnsupportedOperationException(); }
        public int readUnsignedShort() { throw new UnsupportedOperationException(); }
        public int skipBytes(int n) { throw new UnsupportedOperationException(); }
        public void write(int b) { throw new UnsupportedOperationException(); }
        public void write(byte[] b) { throw new UnsupportedOperationException(); }
        public void write(byte[] b, int off, int len) { throw new UnsupportedOperationException(); }
        public void writeBoolean(boolean v) { throw new UnsupportedOperationException(); }
        public void writeByte(int v) { throw new UnsupportedOperationException(); }
        public void writeBytes(String s) { throw new UnsupportedOperationException(); }
        public void writeChar(int v) { throw new UnsupportedOperationException(); }
        public void writeChars(String s) { throw new UnsupportedOperationException(); }
        public void writeDouble(double v) { throw new UnsupportedOperationException(); }
        public void writeFloat(float v) { throw new UnsupportedOperationException(); }
        public void writeInt(int v) { throw new UnsupportedOperationException(); }
        public void writeLong(long v) { throw new UnsupportedOperationException(); }
        public void writeShort(int v) { throw new UnsupportedOperationException(); }
        public void writeUTF(String s) { throw new UnsupportedOperationException(); }
    }
}
