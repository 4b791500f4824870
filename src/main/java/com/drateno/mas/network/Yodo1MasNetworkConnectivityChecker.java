/*
 * Runs the status probe on a single-thread executor and a 2-second deadline on a second, scheduled
 * executor. A fresh AtomicBoolean for each call lets only one of the two post a callback to the
 * main looper. A probe result that comes after the timeout is dropped, and so is a timeout that
 * comes after the result. Probes run one at a time, so concurrent checks queue, and a later check
 * can time out while it waits behind a slow one.
 */
package com.drateno.mas.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.deviceprofile.DelegatingThreadFactory;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks the device's connection before an ad load: the answer, on the main thread, is "unreachable" (no network that
 * reaches the internet), "timeout" (the check took longer than 2 s) or the kind of the connection ("wifi",
 * "cellular", "ethernet", "other").
 */
public class Yodo1MasNetworkConnectivityChecker {

    private static final long TIMEOUT_MS = 2000L;
    private static final Yodo1MasNetworkConnectivityChecker INSTANCE = new Yodo1MasNetworkConnectivityChecker();

    private final ExecutorService checkExecutor = Executors.newSingleThreadExecutor(new DelegatingThreadFactory(1));
    private final ScheduledExecutorService timeoutExecutor =
            Executors.newSingleThreadScheduledExecutor(new DelegatingThreadFactory(2));
    /**
     * Both outcomes are posted through this handler, so the callback runs on the main thread
     * whichever worker answered.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Yodo1MasNetworkConnectivityChecker() {
    }

    public static Yodo1MasNetworkConnectivityChecker getInstance() {
        return INSTANCE;
    }

    public interface Callback {
        void onResult(String netStatus);
    }

    public static Thread newConnectivityThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "mas-connectivity");
        thread.setDaemon(true);
        return thread;
    }

    public static Thread newConnectivityCheckThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "mas-connectivity-timeout");
        thread.setDaemon(true);
        return thread;
    }

    /** Whichever comes first, the answer or the timeout, is delivered; the other is dropped. */
    public void check(Context context, Callback callback) {
        // The application context is kept instead of the caller's context, so a queued probe does
        // not hold on to an activity.
        Context appContext = context.getApplicationContext();
        AtomicBoolean answered = new AtomicBoolean(false);
        Future<?> probe = checkExecutor.submit(() -> {
            String status = currentStatus(appContext);
            if (answered.compareAndSet(false, true)) {
                mainHandler.post(() -> callback.onResult(status));
            }
        });
        timeoutExecutor.schedule(() -> {
            if (answered.compareAndSet(false, true)) {
                // cancel(true) interrupts the probe if it is running, or keeps it from starting if
                // it is still queued; its result would be dropped either way.
                probe.cancel(true);
                mainHandler.post(() -> callback.onResult("timeout"));
            }
        }, TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /** The kind of the active connection, or "unreachable". */
    static String currentStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as unreachable.
        if (manager == null) return "unreachable";
        Network network = manager.getActiveNetwork();
        if (network == null) return "unreachable";
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        if (capabilities != null) {
            // The internet capability is checked before the transport, so a Wi-Fi network without
            // internet is "unreachable"; when several transports are present, Wi-Fi wins over
            // cellular, and cellular over ethernet.
            if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return "unreachable";
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "cellular";
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
            return "other";
        }
        // Without capabilities the older network info says whether the network is connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // e.g. a connected network whose type name is "WIFI" gives "wifi" and one named "MOBILE"
        // gives "mobile", which differs from the "cellular" that the capability path returns.
        if (info == null || !info.isConnected()) return "unreachable";
        String type = info.getTypeName();
        return type != null ? type.toLowerCase(Locale.ROOT) : "other";
    }
}
