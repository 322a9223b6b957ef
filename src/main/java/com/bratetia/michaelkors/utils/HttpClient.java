/*
 * Performs one blocking GET and buffers the whole body in memory. For 4xx and 5xx codes it reads
 * the error stream, so callers get the server's error body along with the code.
 */
package com.bratetia.michaelkors.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET. Returns null when nothing answers.
 */
public class HttpClient {

    public static class Response {
        public int responseCode;
        public byte[] responseData;
    }

    public static Response get(final String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            final Response response = new Response();
            response.responseCode = connection.getResponseCode();
            // For codes of 400 and above getInputStream throws, so the error stream is read
            // instead; it can be null when no body came back.
            final InputStream in = response.responseCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            // With no stream the data is an empty array, never null.
            response.responseData = out.toByteArray();
            return response;
        } catch (IOException e) {
            GKIMLog.log(android.util.Log.WARN, "GET " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on both the success path and the failure path, after the body has been fully
            // read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
