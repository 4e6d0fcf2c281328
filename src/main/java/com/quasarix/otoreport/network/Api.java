/*
 * Sends every request through a single daemon worker thread, so calls run one at a time in
 * submission order and that thread never keeps the process alive. post queues the work and records
 * its Future, reset cancels the calls not yet started, and call builds, sends and parses each
 * request. Both callbacks run on the worker thread, so UI work must be moved to the main thread by
 * the caller.
 */
package com.quasarix.otoreport.network;

import com.quasarix.otoreport.library.setting;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Server calls: each one is a form POST to setting.server + "/" + op, run on one shared
 * background thread; the JSON reply goes to onSuccess, a transport or parse error to onError.
 */
public class Api {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "api");
        t.setDaemon(true);
        return t;
    });
    /**
     * Futures of queued or running calls, guarded by the list's own lock because post and reset
     * can run on different threads.
     */
    private static final List<Future<?>> pending = new ArrayList<>();

    public static void post(String op, Map<String, String> params, ApiCallback callback) {
        synchronized (pending) {
            // Prunes finished futures first so the list does not grow with every call.
            pending.removeIf(Future::isDone);
            pending.add(executor.submit(() -> call(op, params, callback)));
        }
    }

    /** Drops the requests still waiting in the queue (after a failure or on a refresh). */
    public static void reset() {
        synchronized (pending) {
            // cancel(false) drops calls still waiting but lets a running one finish, so its
            // callback can still fire after reset.
            for (Future<?> f : pending) f.cancel(false);
            pending.clear();
        }
    }

    private static void call(String op, Map<String, String> params, ApiCallback callback) {
        JSONObject result;
        try {
            StringBuilder body = new StringBuilder();
            // For example {a=1, b=x y} gives "a=1&b=x+y", and a null value is sent as empty; the
            // map's iteration order decides field order.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(setting.server + "/" + op).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 becomes an IOException, and onError receives "HTTP " plus
            // the code.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            }
            result = new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        // Placed outside the try, so an exception thrown by onSuccess is not reported again
        // through onError.
        callback.onSuccess(result);
    }
}
