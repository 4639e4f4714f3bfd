/*
 * Fetches a URL with an HTTP GET on the AsyncTask background thread and yields the response body
 * as one string, which subclasses receive in onPostExecute.
 */
package jp.co.cyvabex.minesuiiker;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * GETリクエストを投げるクラス
 */
public class HttpGetTask extends AsyncTask<Void, Void,String>{
    private String url = null;
 
    public HttpGetTask(String url) {
        this.url = url;
    }
 
    @Override
    protected String doInBackground(Void... params) {
        HttpGet get = null;
        HttpResponse response = null;
        BufferedReader reader = null;
        AndroidHttpClient client = null;
        // Stays the empty string if anything throws, so callers cannot tell a failure from an
        // empty body.
        String ret = "";
 
        try {
            client = AndroidHttpClient.newInstance("Android UserAgent");
            get = new HttpGet(url);
            response = client.execute(get);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
 
            String line = "";
            StringBuilder builder = new StringBuilder();
            while((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a body with the lines "a" and "b" comes back as
                // "ab".
                builder.append(line);
            }
            ret = builder.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs whether or not the request succeeded, so the client is closed on both paths.
            if (client != null) {
                if (client.getConnectionManager() != null) {
                    client.close();
                }
            }
        }
        return ret;
    }
}
