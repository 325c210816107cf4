/*
 * Runs one GET for an HttpJobMsg on a shared cached thread pool and reports the outcome to a
 * Callback from that pool thread. execute reads the status and the whole body into memory. enqueue
 * turns an IOException thrown while fetching into onFailure, and otherwise passes the Response to
 * onResponse.
 */
package cn.privenex.sdk.common.http;

import cn.privenex.sdk.bean.HttpJobMsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A GET of the request's url, run on a background thread by enqueue.
 */
public class Call {
    /**
     * A cached pool makes a new thread when no idle one is free and reuses idle ones, so calls do
     * not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final HttpJobMsg request;

    Call(HttpJobMsg request) {
        this.request = request;
    }

    /**
     * Calls onResponse with the status and body, or onFailure when the request cannot be made
     * (an unknown host included).
     */
    public void enqueue(final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(Call.this, e);
                    // The return keeps a failed call from also reaching onResponse.
                    return;
                }
                try {
                    callback.onResponse(Call.this, response);
                } catch (IOException e) {
                    // An IOException thrown by the callback itself is only printed; it is not
                    // turned into onFailure.
                    e.printStackTrace();
                }
            }
        });
    }

    private Response execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            int code = connection.getResponseCode();
            // A status of 400 or above has its body on the error stream, which can be null, hence
            // the check below.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new Response(code, body.toByteArray());
        } finally {
            // Disconnect runs even when reading throws.
            connection.disconnect();
        }
    }
}
