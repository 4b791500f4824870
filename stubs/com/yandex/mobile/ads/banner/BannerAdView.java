// Stand-in for the Yandex Mobile Ads SDK's BannerAdView: a banner of an ad unit. It holds a child WebView showing
// the HTML that it is made with; it serves no ads from anywhere.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdInfo;

public class BannerAdView extends FrameLayout {
    private final AdInfo adInfo;

    public BannerAdView(Context context, String adUnitId, String html) {
        super(context);
        this.adInfo = new AdInfo(adUnitId);
        WebView webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        addView(webView);
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }
}
