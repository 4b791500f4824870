package p.haeg.adapter

/** AdViewHolder, the controller's reporter that gets the ad's WebView, under the name WebViewExtractorParams uses. */
typealias JsWrapperFlow = AdViewHolder
