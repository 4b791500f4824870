// Stand-in for the AppLovin MAX SDK's MaxAdView: the banner view of an ad unit, whose work its inner MaxAdViewImpl
// does (the project's code finds that part by its type, and the listener in it). Made with an HTML creative, it
// shows it as a banner of AppLovin's own network: an AppLovinAdView child holding a WebView (the ad's content, which
// the project's code looks for). It serves no ads from anywhere.
package com.applovin.mediation.ads;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.mediation.MaxAdListener;

public class MaxAdView extends FrameLayout {
    private final MaxAdViewImpl adViewImpl = new MaxAdViewImpl();

    public MaxAdView(Context context) {
        super(context);
    }

    /** Runs on the main thread, where the views have to be made. */
    public MaxAdView(Context context, String html) {
        this(context);
        AppLovinAdView adView = new AppLovinAdView(context);
        WebView webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        adView.addView(webView);
        addView(adView);
    }

    public void setListener(MaxAdListener listener) {
        adViewImpl.setListener(listener);
    }
}
