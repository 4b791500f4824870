// Stand-in for the Prebid Mobile SDK's AdInterstitialDialog: the dialog of an HTML (MRAID) Prebid interstitial; it
// shows a WebView with the HTML that it is made with.
package org.prebid.mobile.rendering.interstitial;

import android.content.Context;
import android.webkit.WebView;

public class AdInterstitialDialog extends AdBaseDialog {
    public AdInterstitialDialog(Context context, String html) {
        super(context);
        WebView webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        setContentView(webView);
    }
}
