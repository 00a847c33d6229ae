/*
 * Makes blocking HTTP requests with HttpURLConnection. Each call opens a new connection, applies
 * the same timeouts, reads the whole body as UTF-8 through readStream and disconnects in finally.
 * GET and POST report failure differently, GET with null and POST with "", so each caller has to
 * check for its own case. Exceptions are printed and swallowed, never rethrown.
 */
package com.obrario.keralarecipes;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP calls to the recipe server. Callers run these off the main thread (AsyncTask).
 */
public class ServiceHandler {

    /**
     * In milliseconds, used for both the connect and the read timeout; a stalled server turns into
     * a failed call after 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Fetches the url and returns the response body, or null when the fetch fails (an exception
     * or a status outside 2xx). The url may carry raw words in its query, so its spaces are sent
     * as %20.
     */
    public String GET(String url) {
        HttpURLConnection connection = null;
        try {
            // Only spaces are rewritten, so "q=Kerala Appam" is sent as "q=Kerala%20Appam" and
            // every other character passes unchanged.
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // getResponseCode is what actually sends the request.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                return null;
            }
            return readStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts the pairs as an application/x-www-form-urlencoded form and returns the response body
     * (the error body for a status outside 2xx). A post that can't be made returns "", which the
     * caller shows as a failed submission.
     */
    public String POST(String url, List<NameValuePair> pairs) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Builds name=value pairs joined by &, each part URL-encoded. For example, name "a b"
            // with value "x&y" becomes "a+b=x%26y", and a null value becomes "k=".
            for (NameValuePair pair : pairs) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                form.append('=');
                form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            // The body is encoded before connecting so that its exact byte length is known for the
            // fixed-length streaming mode.
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // With fixed-length streaming, the Content-Length is sent and the body is streamed
            // instead of being buffered.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            // The body has to be written and closed before getResponseCode is asked.
            out.close();

            int code = connection.getResponseCode();
            InputStream in = (code >= 200 && code <= 299) ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream may be null, for example when the error response has no body; that
            // case also returns "".
            return in == null ? "" : readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        // Reads in chunks of 4096 chars until read returns -1, so the whole body is held in
        // memory.
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        reader.close();
        return sb.toString();
    }
}
