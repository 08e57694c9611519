/*
 * Checks HttpTest's Connect against local servers and compares the text the form shows. A JDK
 * HttpServer on a free port serves bodies with and without Content-Length. A raw socket sends a
 * body in two parts and then watches for the phone to close. A freed port covers the case where
 * nothing listens.
 */
package DrareTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTestTest {

    /**
     * 70 characters (26 + 26 + 10 + 8), more than the 50 the form shows.
     */
    static final String LONG = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefgh";

    HttpServer server;
    HttpTest.HttpForm form;

    /** A server on this machine: /long sends 70 letters with Content-Length, /short 10 letters chunked. */
    @Before
    public void startServerAndHttpTest() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/long", exchange -> {
            exchange.sendResponseHeaders(200, LONG.length());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(LONG.getBytes());
            }
        });
        server.createContext("/short", exchange -> {
            // A length of 0 makes the JDK server send the body chunked, so the response carries no
            // Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("0123456789".getBytes());
            }
        });
        server.start();
        form = Phone.press(Phone.start().httpCommand, HttpTest.HttpForm.class);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    String connect(String url) {
        form.urlTField.setString(url);
        Phone.press(form.conCommand);
        return form.outputStringItem.getText();
    }

    @Test
    public void connectShowsTheFirst50LettersOfALongBody() {
        assertEquals("first 50 letters of reveived data:\n" + LONG.substring(0, 50),
                connect("http://127.0.0.1:" + server.getAddress().getPort() + "/long"));
    }

    @Test
    public void connectShowsAllOfAShortBodyWithoutLength() {
        // Only 10 letters arrive, and the heading counts those 10.
        assertEquals("first 10 letters of reveived data:\n0123456789",
                connect("http://127.0.0.1:" + server.getAddress().getPort() + "/short"));
    }

    /** The server sends a body of known length in two pieces, then waits for the phone to close. */
    @Test
    public void connectReadsAllOfABodyInPiecesAndClosesTheConnection() throws Exception {
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            FutureTask<Boolean> closedByPhone = new FutureTask<>(() -> {
                try (Socket socket = listening.accept()) {
                    OutputStream out = socket.getOutputStream();
                    // The header promises 70 bytes, but only 20 go out first; the form's 50
                    // letters need reads that span both pieces.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: 70\r\n\r\n" + LONG.substring(0, 20)).getBytes());
                    out.flush();
                    Thread.sleep(300);
                    out.write(LONG.substring(20).getBytes());
                    // Reading until -1 waits for the phone to close its side; if it does not close
                    // within 3 s, the read throws, and get() fails the test.
                    socket.setSoTimeout(3000);
                    InputStream in = socket.getInputStream();
                    while (in.read() != -1) ;
                    return true;
                }
            });
            new Thread(closedByPhone).start();
            assertEquals("first 50 letters of reveived data:\n" + LONG.substring(0, 50),
                    connect("http://127.0.0.1:" + listening.getLocalPort() + "/"));
            assertTrue(closedByPhone.get());
        }
    }

    @Test
    public void connectShowsTheIOExceptionWhereNothingListens() throws Exception {
        int port;
        // Binding port 0 and closing it at once yields a port that was free a moment ago, so most
        // likely nothing listens there.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String shown = connect("http://127.0.0.1:" + port + "/");
        // Only the start is compared, because the JDK's message may carry more text after
        // "Connection refused".
        assertTrue(shown, shown.startsWith("IOException: Connection refused"));
    }
}
