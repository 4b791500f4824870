package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * What an ad's reporter (AdViewHolder) tells the verifier of a WebView ad (AdController2), which
 * fills the ad's request params from the page and sends the ad's reports: the page finished or
 * changed its location, the tag or a script's JSON came, block-list entries to send with a report,
 * the ad paused or hit a click threshold or a time limit, and the end.
 */
interface WebViewAdCallbacks {
    /**
     * WebViews come as WeakReferences that may be null or already cleared, so each method that
     * takes one must check it.
     */
    fun onWebPageFinished(webViewRef: WeakReference<WebView>?, url: String?, hasListeners: Boolean)

    fun renewParams()

    fun onTagLoaded(body: Payload<String>)

    fun setListener(listener: AdLifecycleListener)

    fun sendJsonEvent(json: JSONObject?)

    fun pushExtras(json: JSONObject?)

    fun queueAdRequest(webViewRef: WeakReference<WebView>?, blockInfos: List<AdCustomData>, continuation: BackgroundTask)

    /**
     * Unlike in queueAdRequest, the continuation may be null here, and the two flags go with this
     * one request.
     */
    fun sendAdRequestNow(
        webViewRef: WeakReference<WebView>?,
        blockInfos: List<AdCustomData>,
        forceRefresh: Boolean,
        isBidding: Boolean,
        continuation: BackgroundTask?,
    )

    fun onAdPaused()

    fun sendAmazonPayload(amazonPayload: JSONObject?)

    fun onUrlSet(webViewRef: WeakReference<WebView>?, url: String)

    fun onPageReady(webViewRef: WeakReference<WebView>?)

    fun onClickThreshold(item: ClickThresholdData.ClickThresholdItem?)

    fun scheduleTimeout(millis: Long)

    fun resetFlags()

    fun onJsTestEvent(json: JSONObject?)

    fun onTagDebugEvent(json: JSONObject?)

    fun onExpandableData(webViewRef: WeakReference<WebView>?, data: JSONObject?)

    /**
     * Called at the end of the ad, after the other callbacks.
     */
    fun release()
}
