/*
 * Tests HttpGetTask against a local HttpServer. A multi-line body must come back with its line
 * breaks dropped, and a refused connection must yield an empty string rather than an exception.
 * MineSweeperTest also uses serve, together with its request log and answer latch.
 */
package jp.co.cyvabex.minesuiiker;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpGetTaskTest {

    /**
     * A server on this machine that keeps each request's path and query and answers body once answer is
     * counted down (or after 5 s).
     */
    static HttpServer serve(String body, List<String> requests, CountDownLatch answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw path and query keep their percent-encoding as sent, so tests compare exactly
            // what the client requested.
            requests.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            try {
                // The result of await is ignored, so after 5 seconds the handler answers anyway
                // instead of hanging the test.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes("UTF-8");
            // The length comes from the UTF-8 bytes, not the string's char count, so multibyte
            // bodies are sent whole.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void bodyComesBackAsOneLine() throws Exception {
        // A latch already at zero lets the server answer at once.
        HttpServer server = serve("first line\nsecond line\n", new ArrayList<String>(), new CountDownLatch(0));
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertEquals("first linesecond line", new HttpGetTask(url).execute().get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failureGivesEmptyString() throws Exception {
        int port;
        // Opening and then closing a socket on port 0 leaves a port that, for the moment, nothing
        // listens on, so the task's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals("", new HttpGetTask("http://127.0.0.1:" + port + "/").execute().get());
    }
}
