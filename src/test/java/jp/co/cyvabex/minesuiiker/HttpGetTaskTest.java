package jp.co.cyvabex.minesuiiker;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpGetTaskTest {

    /** A server on this machine that answers body and keeps each request's path and query. */
    static HttpServer serve(String body, List<String> requests) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void bodyComesBackAsOneLine() throws Exception {
        HttpServer server = serve("first line\nsecond line\n", new ArrayList<String>());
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
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals("", new HttpGetTask("http://127.0.0.1:" + port + "/").execute().get());
    }
}
