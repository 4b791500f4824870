// Stand-in for the AppLovin MAX SDK's MaxRewardedAd: a rewarded ad of an ad unit, whose work its inner
// MaxRewardedAdImpl does. Made with an HTML creative, it holds a WebView showing it, which showAd() shows in
// AppLovinFullscreenActivity. It serves no ads from anywhere.
package com.applovin.mediation.ads;

import android.content.Context;
import android.webkit.WebView;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.mediation.ads.MaxRewardedAdImpl;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Unlike the MAX SDK, this stub has no loadAd, setListener or getInstance: it is made with new.
 */
public class MaxRewardedAd {
    private final String adUnitId;
    private final MaxRewardedAdImpl rewardedAd = new MaxRewardedAdImpl();
    private WebView webView;

    public MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Runs on the main thread, where the WebView has to be made. */
    public MaxRewardedAd(String adUnitId, Context context, String html) {
        this(adUnitId);
        webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        rewardedAd.setRevenueListener(revenueListener);
    }

    /** Opens AppLovinFullscreenActivity with the creative; the MAX SDK then tells the listener onAdDisplayed. */
    public void showAd() {
        AppLovinFullscreenActivity.show(webView.getContext(), webView);
    }
}
