// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd: an interstitial of an ad unit, whose work its inner
// MaxFullscreenAdImpl does. Made with an HTML creative, it holds a WebView showing it (the ad's content, which the
// project's code looks for in its fields). It serves no ads from anywhere.
package com.applovin.mediation.ads;

import android.content.Context;
import android.webkit.WebView;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Unlike the MAX SDK, this stub has no loadAd, showAd or setListener.
 */
public class MaxInterstitialAd {
    private final String adUnitId;
    private final MaxFullscreenAdImpl fullscreenAd = new MaxFullscreenAdImpl();
    private WebView webView;

    public MaxInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Runs on the main thread, where the WebView has to be made. */
    public MaxInterstitialAd(String adUnitId, Context context, String html) {
        this(adUnitId);
        webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        fullscreenAd.setRevenueListener(revenueListener);
    }
}
