// Stand-in for the PubMatic OpenWrap SDK's POBWebView: the WebView that a PubMatic banner renders its creative in
// (the project's code finds it in the banner's view tree by this class). It loads nothing by itself.
package com.pubmatic.sdk.common.view;

import android.content.Context;
import android.webkit.WebView;

public class POBWebView extends WebView {
    public POBWebView(Context context) {
        super(context);
    }
}
