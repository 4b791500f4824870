// Stand-in for the Google Mobile Ads SDK's AdRequest: what an ad load asks for. No request goes to a server: the
// ad string set on the builder (the ad response, here the creative's HTML) is what the loaded ad's WebView shows.
package com.google.android.gms.ads;

import android.webkit.WebView;

public class AdRequest {
    private final String adString;

    private AdRequest(Builder builder) {
        this.adString = builder.adString;
    }

    /** Puts the creative into the ad's WebView; without an ad string the WebView stays blank. */
    void loadInto(WebView webView) {
        if (adString != null) {
            webView.loadDataWithBaseURL(null, adString, "text/html", "utf-8", null);
        }
    }

    public static class Builder {
        private String adString;

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
