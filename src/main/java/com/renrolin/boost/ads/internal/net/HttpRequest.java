/*
 * Builds the full url once in the constructor. Each execute call runs one blocking GET with 15
 * second connect and read timeouts, reads the whole body into memory and decodes it as UTF-8.
 */
package com.renrolin.boost.ads.internal.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain GET; query, when given, is appended to the url.
 */
public class HttpRequest {
    private static final int TIMEOUT = 15000;
    private Context context;
    private String url;

    public HttpRequest(Context context, String url, String query) {
        this.context = context;
        // A null or empty query leaves url unchanged. Otherwise url "a" with query "b=1" becomes
        // "a?b=1"; the query is not encoded here.
        this.url = (query == null || query.length() == 0) ? url : url + "?" + query;
    }

    /**
     * Returns the response body, or null when the answer is not 200.
     */
    public String execute() throws IOException {
        // This is a blocking network call, which Android refuses on the main thread.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the non-200 return and read errors.
            conn.disconnect();
        }
    }
}
