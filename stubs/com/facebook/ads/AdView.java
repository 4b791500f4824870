// Stand-in for the Meta Audience Network SDK's AdView: a banner of a placement. It holds a child WebView showing the
// HTML that it is made with, and the ad's data as the network sent it (a JSON object with that HTML as "markup"); it
// serves no ads from anywhere.
package com.facebook.ads;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final String adData;

    /**
     * Shows this HTML at once; the SDK awaits loadAd.
     */
    public AdView(Context context, String placementId, String html) {
        super(context);
        this.placementId = placementId;
        this.adData = "{\"markup\": " + JSONObject.quote(html) + "}";
        WebView webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        addView(webView);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
