// Stand-in for the Unity Ads SDK's core WebView: the WebView in which the SDK runs its ads.
package com.unity3d.services.core.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
