// Stand-in for the Google Mobile Ads SDK's BaseAdView: the banner view that AdView and AdManagerAdView share. It
// holds a child WebView that shows the ad string of the request it loads; a loaded ad is told to the AdListener on
// the main thread, and a link followed in the WebView to its onAdClicked. It serves no ads from anywhere.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private final WebView webView;
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;

    protected BaseAdView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The ad's landing page is not opened; following a link only counts as a click.
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                return true;
            }
        });
        addView(webView);
    }

    /**
     * Never fails, and skips the SDK's IllegalStateException for a missing ad size or ad unit id.
     */
    public void loadAd(AdRequest adRequest) {
        adRequest.loadInto(webView);
        responseInfo = new ResponseInfo(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Can be set again here; the SDK throws when an ad size is set twice.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /** Null until an ad has been loaded. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
