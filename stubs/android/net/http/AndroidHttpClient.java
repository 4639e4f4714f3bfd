/*
 * Stand-in for Android's AndroidHttpClient, which android-all 35 no longer holds: it sends a request through
 * java.net.HttpURLConnection with the user agent given to newInstance (so the JVM's http.proxyHost and
 * http.proxyPort apply) and hands back the response as httpcore's BasicHttpResponse.
 */
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class AndroidHttpClient {

    private final String userAgent;
    private ClientConnectionManager connectionManager = new BasicClientConnectionManager(new SchemeRegistry());

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * The platform client sends the request's headers and entity and returns 4xx/5xx responses as
     * normal responses. This stub sends neither, and getInputStream throws IOException on an error
     * status.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        connection.setRequestMethod(request.getMethod());
        connection.setRequestProperty("User-Agent", userAgent);
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, connection.getResponseCode(),
                connection.getResponseMessage());
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(connection.getInputStream());
        response.setEntity(entity);
        return response;
    }

    public ClientConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public void close() {
        if (connectionManager != null) {
            connectionManager.shutdown();
            connectionManager = null;
        }
    }
}
