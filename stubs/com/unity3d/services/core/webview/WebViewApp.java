// Stand-in for the Unity Ads SDK's WebViewApp: the SDK's running web app and its WebView; there is none until one
// is made current (in the SDK, at its start).
package com.unity3d.services.core.webview;

public class WebViewApp {
    private static volatile WebViewApp currentApp;

    private final WebView webView;

    public WebViewApp(WebView webView) {
        this.webView = webView;
    }

    /** Null while no web app runs. */
    public static WebViewApp getCurrentApp() {
        return currentApp;
    }

    public static void setCurrentApp(WebViewApp app) {
        currentApp = app;
    }

    public WebView getWebView() {
        return webView;
    }
}
