package com.Selnenor.pakistanidramas.jsonparser;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL and hands back the body of its answer
 */
public class ServiceHandler {

    /**
     * Returns the body read as UTF-8, or null when the request fails or the answer is not 200.
     * Only GET (1) is made.
     */
    public String makeServiceCall(String url, int method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Any status other than 200, other 2xx codes included, gives null without the body
            // being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // The body is decoded as UTF-8 whatever charset the answer declares.
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            // MalformedURLException is an IOException too, so a null or malformed url also ends
            // here and gives null.
            Log.e("ServiceHandler", "Request failed: " + url, e);
            return null;
        } finally {
            // This runs on every return, the early null one included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
