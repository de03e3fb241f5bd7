/*
 * Runs an Apache request over an HttpURLConnection. execute opens a connection from the request
 * URI and ties the request's abort to a disconnect. It then copies the timeout, method, User-Agent
 * and headers, streams any entity body, and reads the status and the whole body into memory. The
 * timeout is read from mParams on every call, so it must be set through getParams() before execute
 * runs.
 */
package com.google.android.voicesearch;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A small HTTP client with a fixed User-Agent: it runs an Apache request over HttpURLConnection,
 * with the socket timeout from {@link #getParams()} as connect and read timeout, and returns the
 * status line and the whole body. Aborting the request disconnects it.
 */
public final class AndroidHttpClient {
    private final String mUserAgent;
    /**
     * Shared by all calls. When no socket timeout is set, HttpConnectionParams.getSoTimeout
     * returns 0, which HttpURLConnection takes as no timeout for both connect and read.
     */
    private final HttpParams mParams = new BasicHttpParams();

    private AndroidHttpClient(String userAgent) {
        mUserAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return mParams;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        final HttpURLConnection connection =
                (HttpURLConnection) request.getURI().toURL().openConnection();
        // Only HttpRequestBase accepts a Cancellable. Once it is set, abort() disconnects this
        // connection while execute may be blocked on it.
        if (request instanceof HttpRequestBase) {
            ((HttpRequestBase) request).setCancellable(() -> {
                connection.disconnect();
                return true;
            });
        }
        try {
            // Checked after the cancellable is installed. An abort that came before setCancellable
            // never reached the connection, so it is caught here instead.
            if (request.isAborted()) {
                throw new IOException("request aborted");
            }
            int timeout = HttpConnectionParams.getSoTimeout(mParams);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(request.getMethod());
            // Set before the request's own headers, so a User-Agent header in the request replaces
            // this value.
            connection.setRequestProperty("User-Agent", mUserAgent);
            for (Header header : request.getAllHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                if (entity != null) {
                    connection.setDoOutput(true);
                    // The body streams out with the entity's declared length rather than being
                    // buffered by the connection.
                    connection.setFixedLengthStreamingMode(entity.getContentLength());
                    OutputStream out = connection.getOutputStream();
                    entity.writeTo(out);
                    out.close();
                }
            }
            // This call sends the request if it has not gone out yet, and blocks until the status
            // line arrives.
            int status = connection.getResponseCode();
            HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status,
                    connection.getResponseMessage());
            // For statuses of 400 and up, such as 404, getInputStream throws, so the body is read
            // from the error stream. That stream can be null, and the response then gets an empty
            // body.
            InputStream in =
                    status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            // The body is already fully in memory, so the entity stays readable after the finally
            // block disconnects.
            response.setEntity(new ByteArrayEntity(body.toByteArray()));
            return response;
        } finally {
            // Runs on success and on every exception, so no connection outlives execute.
            connection.disconnect();
        }
    }

    /**
     * Nothing to release here; each connection is already disconnected at the end of execute.
     */
    public void close() {
    }
}
