package p.haeg.adapter

import android.webkit.WebView
import org.json.JSONArray
import java.lang.ref.WeakReference

/**
 * Hears what the script injected into an ad's WebView finds (see WebViewBridge): the ad's tag, the
 * URLs and locations in it, the entries and messages it posts, and the steps of the bridge's own
 * life. isLoaded tells whether the ad had loaded when the finding came.
 */
interface AdWebViewListener {

    /**
     * The ad's tag as the script read it from the page.
     */
    fun onTag(tag: String)

    /**
     * Returns whether the URLs were taken.
     */
    fun reportUrls(webView: WeakReference<WebView>, isLoaded: Boolean, urls: Set<String>): Boolean

    /**
     * first is true for the location that the script's first answer carries (null when it had
     * none); a later location is announced with null and false before it comes as a set through
     * [reportUrls].
     */
    fun onLocation(webView: WeakReference<WebView>, location: String?, first: Boolean)

    /**
     * An entry is a URL string or an object with a "url"; the listener decides which it takes.
     */
    fun reportEntries(webView: WeakReference<WebView>, isLoaded: Boolean, entries: JSONArray)

    fun reportMessage(webView: WeakReference<WebView>, isLoaded: Boolean, message: String)

    /**
     * The WebView holds MRAID or unknown content, or the ad's data type is not known.
     */
    fun onWebViewClassified(webView: WeakReference<WebView>)

    /**
     * The script answered; AdViewHolder counts that as the ad checked.
     */
    fun onResponse()

    fun onWebViewLoaded()

    /**
     * The bridge started over: a listener with a cache of checked URLs clears it here.
     */
    fun onRestart()

    fun onReset()
}
