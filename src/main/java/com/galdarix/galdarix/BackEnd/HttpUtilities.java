/*
 * Builds and sends HTTP requests and reports connectivity. connect assembles the address from the
 * base URL, path and encoded query values, writes an optional body, and hands back the open
 * connection only on a 2xx status. send builds on connect by reading the reply as UTF-8 text and
 * disconnecting afterwards. Every failure is logged and turned into null, so callers can't tell a
 * network error from an error status.
 */
package com.galdarix.galdarix.BackEnd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galdarix.galdarix.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Connectivity checks and the one HTTP path every server call takes: the base address from the
 * server_base_url resource, then a ServerSettings path, then the values as a query string.
 */
public class HttpUtilities {

    private static final String TAG = "com.galdarix.galdarix.BackEnd.HttpUtilities";

    private final Context context;

    public HttpUtilities(Context context) {
        this.context = context;
    }

    /**
     * Wrapping the application context keeps the instance from holding on to an Activity that is
     * passed in.
     */
    public static HttpUtilities get(Context context) {
        return new HttpUtilities(context.getApplicationContext());
    }

    /**
     * True when the device has a connected network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the app has a game server to play against, i.e. a base address is set.
     */
    public boolean AppIsOnline() {
        // An empty server_base_url resource means the app runs with no game server at all.
        return !context.getString(R.string.server_base_url).equals("");
    }

    /**
     * Sends one request. Returns the open connection when the server answered 2xx, else null.
     */
    public HttpURLConnection connect(String method, String path, Map<String, String> params, byte[] body, String contentType) {
        HttpURLConnection connection = null;
        try {
            // Example: base B, path "/getX" and params {a=1} give B + "/getX?a=1". The HashMap
            // gives no fixed order of keys, and keys are appended without encoding.
            StringBuilder sb = new StringBuilder(context.getString(R.string.server_base_url));
            // Some paths start with "/" and some don't: exactly one goes between.
            sb.append('/').append(path.startsWith("/") ? path.substring(1) : path);
            if (params != null && !params.isEmpty()) {
                char separator = '?';
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
                    separator = '&';
                }
            }
            connection = (HttpURLConnection) new URL(sb.toString()).openConnection();
            connection.setRequestMethod(method);
            // Waits up to 15 s to connect and 30 s for each read; a timeout is an IOException and
            // ends in null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // GET calls pass a null body, so output is opened only when there is something to
            // write; contentType is used only in that case.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body);
                outputStream.close();
            }
            // getResponseCode sends the request and blocks until the status line arrives.
            int status = connection.getResponseCode();
            Log.d(TAG, method + " " + sb + " -> " + status);
            // Integer division maps 200–299 to 2, e.g. 204 / 100 = 2, while 304 / 100 = 3 falls
            // through to disconnect and null.
            if (status / 100 == 2)
                return connection;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // connection stays null when the address can't be opened, so there is nothing to release
        // then.
        if (connection != null)
            connection.disconnect();
        return null;
    }

    /**
     * Same as connect, returning the reply text, or null on any failure.
     */
    public String send(String method, String path, Map<String, String> params, byte[] body, String contentType) {
        // send owns the connection it gets back from connect and always releases it in the finally
        // block.
        HttpURLConnection connection = connect(method, path, params, body, contentType);
        if (connection == null)
            return null;
        try {
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1)
                reply.write(buffer, 0, read);
            inputStream.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Callers pass some values already %-encoded (creationDate), so a '%' is sent as it comes.
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        // A null value is sent as an empty value, e.g. "key=".
        if (value == null)
            return "";
        // Example: "a%3Ab" is encoded to "a%253Ab", and the replace turns it back into "a%3Ab".
        // Spaces become '+', which URLEncoder produces for form encoding.
        return URLEncoder.encode(value, "UTF-8").replace("%25", "%");
    }
}
