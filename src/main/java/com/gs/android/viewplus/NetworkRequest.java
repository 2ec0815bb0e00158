package com.gs.android.viewplus;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTP request on a background thread. onResponse is called from that thread, so the
 * listener has to post view updates itself; onErrorResponse is posted to the activity's UI thread.
 */
public class NetworkRequest {
    private final Activity activity;

    public NetworkRequest(Activity activity) {
        this.activity = activity;
    }

    public void startRequestNetwork(String method, String url, String tag, ResponseListener listener) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                int code = connection.getResponseCode();
                // Any status outside 2xx is reported as an error.
                if (code < 200 || code > 299) {
                    String message = code + " " + connection.getResponseMessage();
                    activity.runOnUiThread(() -> listener.onErrorResponse(tag, message));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                }
                listener.onResponse(tag, body.toString("UTF-8"));
            } catch (IOException e) {
                activity.runOnUiThread(() -> listener.onErrorResponse(tag, e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    public interface ResponseListener {
        void onResponse(String tag, String message);

        void onErrorResponse(String tag, String message);
    }
}
