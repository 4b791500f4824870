package p.haeg.adapter

import android.webkit.WebView

/**
 * Hands the WebView that a ReflectionUtils search found to a Kotlin function.
 */
class NativeTransport(private val callback: (WebView?) -> Unit) : ReflectionUtils.Callback<WebView> {
    /**
     * Always passes a non-null WebView, though the callback would accept null.
     */
    override fun onFound(value: WebView) {
        callback(value)
    }
}
