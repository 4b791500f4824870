/*
 * Posts JSON to the mediation backend on a shared cached pool of daemon threads. URLs are built on
 * each call from the manifest meta-data, so a missing value gives a null URL, which POST reports
 * as an IOException to onError. Any status outside 2xx, any timeout and any I/O error ends in
 * onError.
 */
package com.drateno.mas.network;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the mediation backend. Its base address is the app's manifest meta-data MAS_API_BASE_URL; the layer
 * asks {base}/init (configuration), {base}/ad_quality/{appKey} (ad-quality policy) and {base}/events (analytics).
 * A POST sends JSON on a background thread; the callback hears the body of a 2xx answer, or the error, on that thread.
 */
public class Yodo1MasNetwork {

    public static final String META_DATA_BASE_URL = "MAS_API_BASE_URL";
    /**
     * Used for both the connect timeout and the read timeout; the read timeout limits each wait
     * for data, not the whole answer.
     */
    private static final int TIMEOUT_MS = 15_000;

    private static final Yodo1MasNetwork INSTANCE = new Yodo1MasNetwork();

    /**
     * A cached pool gives each concurrent POST its own thread and reuses idle ones, so requests do
     * not queue behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "mas-network");
        thread.setDaemon(true);
        return thread;
    });

    private Yodo1MasNetwork() {
    }

    public static Yodo1MasNetwork getInstance() {
        return INSTANCE;
    }

    public interface ResultCallback {
        void onSuccess(String json, int statusCode, String statusMessage);

        void onError(Exception e);
    }

    /** The backend's base address without a trailing slash, or null when the app names none. */
    @Nullable
    private static String baseUrl() {
        Application application = Yodo1MasHelper.getInstance().getApplication();
        if (application == null) return null;
        // A value that ends in "/" loses that slash, so build never puts a double slash before the
        // path.
        String base = Yodo1MasUtils.getMetaData(application, META_DATA_BASE_URL, null);
        if (TextUtils.isEmpty(base)) return null;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    @Nullable
    private static String build(String path) {
        String base = baseUrl();
        // Null when the application is not yet known, or when the meta-data is missing or empty.
        return base != null ? base + path : null;
    }

    @Nullable
    public static String buildInitUrl() {
        return build("/init");
    }

    @Nullable
    public static String buildAdQualityUrl(String appKey) {
        return build("/ad_quality/" + appKey);
    }

    @Nullable
    public static String buildEventsUrl() {
        return build("/events");
    }

    public void POST(@Nullable String url, String body, @Nullable Map<String, String> headers,
                     @Nullable ResultCallback callback) {
        executor.execute(() -> {
            try {
                // A null URL takes the same onError path as a network failure, so callers need no
                // null check of their own.
                if (url == null) {
                    throw new IOException("no backend address: the manifest meta-data " + META_DATA_BASE_URL + " is not set");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // The body is written before getResponseCode, which is the call that sends the
                    // request; a null body throws a NullPointerException here, which the outer
                    // catch reports to onError.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    // e.g. 204 counts as a success with an empty body, while 404 or 500 become an
                    // IOException whose message carries the status and the URL.
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " from " + url);
                    }
                    String answer;
                    try (InputStream in = connection.getInputStream()) {
                        answer = readAll(in);
                    }
                    // The callback runs inside the try block, so an exception it throws is caught
                    // and passed to onError as well.
                    if (callback != null) callback.onSuccess(answer, code, connection.getResponseMessage());
                } finally {
                    // disconnect runs after success and after failure alike, once the streams are
                    // closed.
                    connection.disconnect();
                }
            } catch (Exception e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        // The bytes are decoded only once, at the end, so a multi-byte UTF-8 character split
        // across two 8 KB chunks is not broken.
        return buffer.toString(StandardCharsets.UTF_8.name());
    }
}
