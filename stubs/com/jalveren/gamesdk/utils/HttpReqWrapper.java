// Stand-in for the host game bridge's HTTP helper (com.jalveren.gamesdk): a real GET with HttpURLConnection,
// results delivered on the main looper; setBaseUrl points requests at another scheme+host+port (e.g. a local server).
package com.jalveren.gamesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpReqWrapper {

    private static final String TAG = "HttpReqWrapper";
    private static final HttpReqWrapper INSTANCE = new HttpReqWrapper();

    private static volatile String baseUrl;

    /** Every URL requested (after the base-URL swap and with the query), in order. */
    public static final List<String> requestedUrls = Collections.synchronizedList(new ArrayList<String>());

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpReqWrapper");
        t.setDaemon(true);
        return t;
    });

    private HttpReqWrapper() {
    }

    public static HttpReqWrapper getInstance() {
        return INSTANCE;
    }

    /** e.g. "http://127.0.0.1:34567"; null puts requests back on their own hosts. */
    public static void setBaseUrl(String schemeAndHost) {
        String b = schemeAndHost;
        while (b != null && b.endsWith("/")) {
            b = b.substring(0, b.length() - 1);
        }
        baseUrl = b;
        Log.i(TAG, "setBaseUrl " + b);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** The last argument's meaning is not visible from the callers: it is logged and otherwise ignored. */
    public void httpGetRequest(Context context, String url, Map<String, String> params,
                               final HttpReq.Callback cb, boolean flag) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(cb::onStart);
        final String fullUrl;
        try {
            fullUrl = buildUrl(url, params);
        } catch (Exception e) {
            Log.w(TAG, "bad url " + url, e);
            deliver(main, cb, -1, String.valueOf(e.getMessage()), true);
            return;
        }
        requestedUrls.add(fullUrl);
        Log.i(TAG, "GET " + fullUrl + " (flag=" + flag + ")");
        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                int status = conn.getResponseCode();
                boolean ok = status >= 200 && status < 300;
                String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
                Log.i(TAG, "status " + status + " for " + fullUrl);
                deliver(main, cb, status, body, !ok);
            } catch (Exception e) {
                Log.w(TAG, "GET failed " + fullUrl, e);
                deliver(main, cb, -1, String.valueOf(e.getMessage()), true);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    private static void deliver(Handler main, HttpReq.Callback cb, int status, String body, boolean fail) {
        main.post(() -> {
            if (fail) {
                cb.onFail(status, body);
            } else {
                cb.onSuccess(body);
            }
            cb.onFinish();
        });
    }

    static String buildUrl(String url, Map<String, String> params) throws Exception {
        String target = url;
        String b = baseUrl;
        if (b != null) {
            URI u = new URI(url);
            target = b + (u.getRawPath() == null ? "" : u.getRawPath())
                    + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
        }
        if (params == null || params.isEmpty()) {
            return target;
        }
        StringBuilder sb = new StringBuilder(target);
        char sep = target.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        }
    }
}
