/*
 * Stand-in for andbase's AbHttpUtil (no registry serves andbase): a form POST over
 * HttpURLConnection (which follows the JVM's proxy settings) on a background thread, with the
 * listener called on the UI thread. A status of 300 or more is a failure.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call builds a new instance and the context goes unused, unlike andbase, which hands
     * back one shared instance made from the context.
     */
    public static AbHttpUtil getInstance(Context context) {
        return new AbHttpUtil();
    }

    public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
        listener.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int statusCode = 0;
                String content = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(params.getParamString().getBytes(StandardCharsets.UTF_8));
                    }
                    statusCode = conn.getResponseCode();
                    InputStream in = statusCode < 300 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        try (InputStream body = in) {
                            content = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                        }
                    }
                    if (statusCode >= 300) {
                        error = new IOException("HTTP " + statusCode);
                    }
                } catch (IOException e) {
                    error = e;
                }
                final int code = statusCode;
                final String text = content;
                final Throwable failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess(code, text);
                        } else {
                            listener.onFailure(code, text, failure);
                        }
                        listener.onFinish();
                    }
                });
            }
        });
    }
}
