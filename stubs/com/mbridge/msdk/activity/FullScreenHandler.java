// Shared part of the stand-ins for the Mintegral SDK's full-screen handlers (MBRewardVideoHandler,
// MBNewInterstitialHandler); the SDK has no class of this name. load() makes the ad of the handler's ad unit on the
// main thread: a blank WebView (a test may load HTML into it) and a new request id. show() opens MBCommonActivity
// with that WebView; a link followed in it counts as a click, and closing the activity closes the ad, watched to its
// end. The events go to the subclass, which tells its listener. It serves no ads from anywhere.
package com.mbridge.msdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mbridge.msdk.out.MBridgeIds;

import java.util.UUID;

public abstract class FullScreenHandler {
    private final Context context;
    final MBridgeIds ids;
    WebView webView;
    private String requestId;
    private boolean ready;

    protected FullScreenHandler(Context context, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(unitId);
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The ad's landing page is not opened; following a link only counts as a click.
                    onClicked(ids);
                    return true;
                }
            });
            requestId = UUID.randomUUID().toString();
            ready = true;
            onLoaded(ids);
        });
    }

    /** A loaded ad is ready until it is shown: it shows once. */
    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            onShowFailed(ids, "No ad is loaded.");
            return;
        }
        ready = false;
        MBCommonActivity.adToShow = this;
        Intent intent = new Intent(context, MBCommonActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The id of the last load; null before the first. */
    public String getRequestId() {
        return requestId;
    }

    /** No campaign is fetched, so the ad has no creative id: null. */
    public String getCreativeIdWithUnitId() {
        return null;
    }

    protected abstract void onLoaded(MBridgeIds ids);

    protected abstract void onShowFailed(MBridgeIds ids, String message);

    /** MBCommonActivity shows the ad. */
    protected abstract void onShown(MBridgeIds ids);

    protected abstract void onClicked(MBridgeIds ids);

    /** MBCommonActivity closes. */
    protected abstract void onClosed(MBridgeIds ids);
}
