package p.haeg.adapter

import android.webkit.WebView

/**
 * Hands the WebView that a search found in an ad to the ad's reporter.
 */
data class ViewCallback(val reporter: AdViewHolder) : (WebView) -> Unit {
    /**
     * As a data class, two callbacks with the same reporter are equal.
     */
    override fun invoke(webView: WebView) {
        reporter.onWebViewFound(webView)
    }
}
