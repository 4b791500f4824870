package p.haeg.adapter

import android.webkit.WebViewClient

/**
 * What stands on an ad's WebView while the SDK follows it: it keeps the client the WebView had, to
 * be put back when the SDK lets the WebView go, and release() drops what it holds.
 */
interface WebViewClientHolder {
    /**
     * May be null, so a caller that puts it back must handle null.
     */
    fun getOriginalClient(): WebViewClient?

    fun release()
}
