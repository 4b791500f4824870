/*
 * Connects WebView events to a shared WebViewBridge. Received URIs and data strings go to the
 * bridge's main-thread response handling. A closed ad tears down the bridge's tasks, executor and
 * container listener, and a release queues a full reset 10 ms later. This class keeps no state of
 * its own, so it writes the same fields that WebViewBridge.reset and destroy use.
 */
package p.haeg.adapter;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

public class BridgeCallback implements WebViewEventCallback {

    private final WebViewBridge bridge;

    public BridgeCallback(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onAdClosed(@Nullable Runnable adEventsProvider) {
        // Clearing active and setting destroyed first makes main-thread work that is already
        // queued stop at its guards before the executor goes down.
        bridge.active.set(false);
        bridge.destroyed.set(true);
        for (int i = 0; i < bridge.futures.size(); i++) {
            if (bridge.futures.get(i) != null) {
                bridge.futures.get(i).cancel(true);
            }
        }
        bridge.futures.clear();
        // After this shutdown, scheduleCheck, scheduleDelayed and scheduleDelayedCheck on this
        // bridge return without scheduling anything.
        bridge.executor.shutdownNow();
        if (bridge.adData != null && bridge.adData.getContainer() != null) {
            if (bridge.hierarchyCallback != null) {
                bridge.hierarchyCallback.release();
                bridge.hierarchyCallback = null;
            }
            bridge.adData.getContainer().setOnHierarchyChangeListener(null);
        }
        if (bridge.webView != null && bridge.isWebViewSupported()) {
            bridge.releaseViews();
        } else {
            bridge.webView = null;
            if (adEventsProvider != null) {
                AdLoadManager2.getInstance().loadOnMainThread(adEventsProvider);
            }
        }
    }

    @Override
    public void onUriReceived(@Nullable Uri callback) {
        if (callback != null) {
            bridge.postResponse(callback.toString());
        }
    }

    @Override
    public void onDataReceived(@Nullable String response) {
        bridge.postResponse(response);
    }

    /**
     * Restores nothing. It drops the client handler and the JS bridge, then runs a forced reset
     * that also clears pageUrl.
     */
    private void closeAndRelease() {
        if (bridge.clientHandler != null) {
            bridge.clientHandler.release();
            bridge.clientHandler = null;
        }
        if (bridge.jsBridge != null) {
            bridge.jsBridge.onReset();
        }
        bridge.jsBridge = null;
        bridge.adData = null;
        bridge.reset(true);
    }

    @Override
    public void onReleased() {
        AdLoadManager2.getInstance().loadDelayed(new AdTask(this::closeAndRelease), 10L, TimeUnit.MILLISECONDS);
    }
}
