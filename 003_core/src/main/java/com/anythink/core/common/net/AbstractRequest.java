/*
 * Base for HTTP calls: a subclass supplies the method, address, headers, params and body, and
 * start() runs the exchange on a shared pool thread. send() builds the URL, sets the headers,
 * writes any POST body, reads the status and always disconnects. Only a failure reaches the
 * subclass, through onFailure followed by reportError, both on the pool thread. The response body
 * is never read, and a 2xx status produces no callback.
 */
package com.anythink.core.common.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.anythink.core.api.AdError;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * An HTTP request that a subclass describes. start() sends it off the UI thread; a response
 * other than 2xx, or an I/O error, calls onFailure and then reportError.
 */
public abstract class AbstractRequest {
    /**
     * A cached pool: each start() reuses an idle thread or creates a new one, so there is no fixed
     * limit on requests in flight.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 1 is POST, anything else GET.
     */
    protected abstract int getMethod();

    protected abstract String getHost();

    protected abstract String getPath();

    /**
     * The full address; when empty, host and path with the params are used.
     */
    protected abstract String getUrl();

    protected abstract Map<String, String> getHeaders();

    protected abstract Map<String, Object> getParams();

    protected abstract byte[] getBody();

    protected abstract boolean isEncrypted();

    protected abstract void onFailure(AdError error);

    protected abstract Context getContext();

    protected abstract String getRequestTag();

    protected abstract Object getExtra(String key);

    protected abstract void reportError(AdError error);

    public void start() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    private void send() {
        HttpURLConnection connection = null;
        AdError error = null;
        try {
            String url = getUrl();
            // With no full URL, the params go into the query string of host plus path; a null
            // value becomes the text "null".
            if (TextUtils.isEmpty(url)) {
                Uri.Builder builder = Uri.parse(getHost() + getPath()).buildUpon();
                Map<String, Object> params = getParams();
                if (params != null) {
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                    }
                }
                url = builder.build().toString();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            Map<String, String> headers = getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (getMethod() == 1) {
                connection.setRequestMethod("POST");
                byte[] body = getBody();
                // Output must be enabled before getOutputStream is called; a null body still sends
                // an empty POST.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            int code = connection.getResponseCode();
            // Any non-2xx status, such as 404, becomes an error with that code and the server's
            // message; a 3xx the connection did not follow also counts as an error.
            if (code < 200 || code >= 300) {
                error = new AdError(String.valueOf(code), connection.getResponseMessage());
            }
        } catch (Exception e) {
            // Any exception, from a bad URL to a timeout after 30 s, becomes code "-1" with its
            // message, or the text "null" when the exception has none.
            error = new AdError("-1", String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after disconnect, on the pool thread; onFailure always runs before reportError.
        if (error != null) {
            onFailure(error);
            reportError(error);
        }
    }

    /**
     * Returns the text as gzip-compressed UTF-8 bytes, or null if compression fails.
     */
    protected byte[] gzip(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
