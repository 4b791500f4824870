package p.haeg.adapter

/** WebViewProvider under the name the Vungle rewarded adapter uses to find the ad's WebView. */
typealias WebViewFinder = WebViewProvider
