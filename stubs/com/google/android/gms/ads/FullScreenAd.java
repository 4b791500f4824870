// Shared part of the stand-ins for the Google Mobile Ads SDK's full-screen ads (InterstitialAd, RewardedAd,
// RewardedInterstitialAd); the SDK has no class of this name. An ad holds its ad unit id, the ResponseInfo of its
// request and a WebView showing the request's ad string. Showing it opens AdActivity with that WebView; the
// FullScreenContentCallback hears when the activity shows the ad, when a link in it is followed (a click) and
// when the activity closes (the ad is dismissed). It serves no ads from anywhere.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class FullScreenAd {
    private static final int ERROR_CODE_AD_REUSED = 1;

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    final WebView webView;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    /** Runs on the main thread, where the WebView has to be made. */
    protected FullScreenAd(Context context, String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(adUnitId);
        this.webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The ad's landing page is not opened; following a link only counts as a click.
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdClicked();
                }
                return true;
            }
        });
        adRequest.loadInto(webView);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /** Starts AdActivity with this ad. An ad shows once: showing it again fails. */
    protected final void showInAdActivity(Activity activity) {
        if (shown) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown."));
            }
            return;
        }
        shown = true;
        AdActivity.adToShow = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    /** AdActivity shows the ad. */
    void onShown() {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdImpression();
        }
    }

    /** AdActivity closes. */
    void onClosed() {
        onBeforeDismissed();
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }

    /** What an ad does as it closes, before the dismissal is told (a rewarded ad gives its reward). */
    protected void onBeforeDismissed() {
    }
}
