package p.haeg.adapter

/** WebViewExtractorParams under the name the Unity interstitial JSON adapter uses. */
typealias OyParams = WebViewExtractorParams
