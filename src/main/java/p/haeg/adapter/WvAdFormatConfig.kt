package p.haeg.adapter

/** WebViewAdConfig under the name the OpenWrap interstitial adapter casts its config to (the WebView's depth, wvConfig). */
typealias WvAdFormatConfig = WebViewAdConfig
