// Stand-in for the Verve HyBid SDK's HyBidAdView: a banner that shows a HyBid ad. It holds the ad and a child WebView
// showing the ad's "htmlbanner" asset; it serves no ads from anywhere.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import net.pubnative.lite.sdk.models.Ad;

public class HyBidAdView extends FrameLayout {
    private final String creativeId;
    private final Ad ad;

    public HyBidAdView(Context context, String creativeId, Ad ad) {
        super(context);
        this.creativeId = creativeId;
        this.ad = ad;
        WebView webView = new WebView(context);
        String html = ad.getAssetHtml("htmlbanner");
        if (html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        addView(webView);
    }

    public String getCreativeId() {
        return creativeId;
    }
}
