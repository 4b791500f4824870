package p.haeg.adapter

import android.net.Uri

/**
 * What the SDK's client on an ad's WebView reports to the WebView's bridge: the ad closed (with
 * what to run once the bridge has let the WebView go), a result of the page's script that came as
 * a URI or as text, and the client being released.
 */
interface WebViewEventCallback {
    fun onAdClosed(adEventsProvider: Runnable?)

    /**
     * This and onDataReceived may both get null, so a receiver checks before parsing.
     */
    fun onUriReceived(callback: Uri?)

    fun onDataReceived(response: String?)

    fun onReleased()
}
