package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * The reporter of one ad's verification (an ad controller's reporter): it follows the ad's WebView
 * through a [WebViewBridge], whose script tells what the page holds, and keeps the ad's verdict
 * ([getAdResult]).
 *
 * Each URL the page shows (its location, the URLs of its tag) is checked against the remote block
 * list ("domains", with [detector]): an entry whose action is 1 ("1#...") blocks the ad, unless the
 * ad's network is set to report all its verdicts ("adnetwork_exclude", ReportMode.REPORT_ALL); an
 * entry whose action is 0 reports it. The controller hears a block ([VerifierCallback.onAdBlocked])
 * or a report ([VerifierCallback.onAdReported]), and the verifier sends the matching entries with the
 * ad's report. The app's limits (time limit, click threshold) are blocks the controller raises;
 * the reporter keeps them in the verdict and stops following the ad.
 *
 * [adObject] is the mediation's ad, which the reporter does not need; [view] the ad's content (held
 * weakly), in which the WebView is looked for once the reporter is bound. When
 * [providerAdObjectProvided], the WebView comes from the ad object's provider and the bridge is not
 * asked to look for it in the ad's container.
 */
class AdViewHolder(
    private var callback: VerifierCallback?,
    private val adFormat: AdFormat,
    eventBus: EventBus,
    scope: CoroutineScope,
    adObject: Any?,
    view: Any?,
    detector: DomainBlockChecker?,
    private val providerAdObjectProvided: Boolean,
) : AdWebViewListener {

    private val viewRef = WeakReference(view)
    /**
     * Without a shared detector the reporter keeps its own, whose cache onRestart clears.
     */
    private val detector: DomainBlockChecker = detector ?: DomainBlockChecker()
    private val bridge = WebViewBridge(this, adFormat, eventBus, scope, adFormat.isFullScreenFormat())
    private var adWrapper: AdController? = null
    private var verifier: WebViewAdCallbacks? = null
    /**
     * compareAndSet in stop makes bridge.resetAll run once however often stop is called.
     */
    private val stopped = AtomicBoolean(false)
    /**
     * One verdict per reporter; it changes only through changeAdStateIfNeeded and is released,
     * never replaced.
     */
    private val adResult = AdResult(AdStateResult.UNKNOWN)

    /**
     * Takes the ad's controller of the network ([adWrapper], which knows the ad's SDK, unit and
     * container) and the ad's verifier, and lets the bridge watch the container for the WebView.
     */
    fun bind(adWrapper: AdController?, verifier: WebViewAdCallbacks?) {
        this.adWrapper = adWrapper
        this.verifier = verifier
        // The verifier's stop ends this reporter too, so a stopped ad has no more URLs checked.
        verifier?.setListener(object : AdLifecycleListener {
            override fun onStop() = stop()
        })
        // With a provided ad object the bridge gets the ad data but does not watch the container
        // for the WebView.
        if (adWrapper != null && !providerAdObjectProvided) {
            bridge.bindAdData(adWrapper)
        } else if (adWrapper != null) {
            bridge.adData = adWrapper
        }
        // A WebView already in the view is taken at once; when none is found, nothing changes
        // here.
        WebViewProvider.findWebView(viewRef.get())?.let { setWebView(it) }
    }

    /**
     * The ad's WebView, as a search found it (null when none was found, which changes nothing).
     */
    fun setWebView(webView: WebView?) {
        // Ignored after stop, so a late search result cannot start following the ad again.
        if (webView == null || stopped.get()) return
        // Fills in the ad data only when the bridge has none; ad data already set is kept.
        if (bridge.adData == null) adWrapper?.let { bridge.adData = it }
        bridge.attachView(webView)
    }

    fun onWebViewFound(webView: WebView?) = setWebView(webView)

    fun getWebView(): WebView? = bridge.webView

    /**
     * Whether the ad's content carries the signature of another ad network than its own (the
     * networks named by [networks], found in the content); an empty set never matches.
     */
    fun hasMatch(networks: Set<String>): Boolean {
        // Without a known own network any named network counts as another; an empty set still
        // gives false.
        val own = adWrapper?.sdk?.name ?: return networks.isNotEmpty()
        // Case does not matter: own "AppLovin" with {"applovin"} gives false, with {"applovin",
        // "unity"} true.
        return networks.any { !it.equals(own, ignoreCase = true) }
    }

    /**
     * The content carries no network's signature: the ad counts as checked.
     */
    fun onNoMatch() {
        adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED, AdBlockReason.NONE)
    }

    fun getAdResult(): AdResult = adResult

    // ---------------------------------------------------------------------------------------------
    // What the page's script found

    override fun onTag(tag: String) {
        verifier?.onTagLoaded(Payload(tag))
    }

    override fun reportUrls(webView: WeakReference<WebView>, isLoaded: Boolean, urls: Set<String>): Boolean =
        checkUrls(webView, urls)

    override fun onLocation(webView: WeakReference<WebView>, location: String?, first: Boolean) {
        if (first) {
            verifier?.onWebPageFinished(webView, location, callback != null)
            // Only the first location is checked here, and only when not blank; later ones come
            // through reportUrls.
            if (!location.isNullOrBlank()) checkUrls(webView, setOf(location))
        }
    }

    override fun reportEntries(webView: WeakReference<WebView>, isLoaded: Boolean, entries: JSONArray) {
        val urls = HashSet<String>()
        // Entries are plain strings or objects with a "url"; other types and blank urls are
        // skipped, duplicates collapse in the set.
        for (i in 0 until entries.length()) {
            when (val entry = entries.opt(i)) {
                is String -> urls.add(entry)
                is JSONObject -> entry.optString("url").takeIf { it.isNotBlank() }?.let { urls.add(it) }
            }
        }
        checkUrls(webView, urls)
    }

    override fun reportMessage(webView: WeakReference<WebView>, isLoaded: Boolean, message: String) {
        callback?.onMessage(message)
    }

    override fun onWebViewClassified(webView: WeakReference<WebView>) {
        callback?.onVideoDetected()
    }

    override fun onResponse() {
        adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED, AdBlockReason.NONE)
    }

    override fun onWebViewLoaded() {
    }

    override fun onRestart() {
        detector.resetCache()
    }

    override fun onReset() {
    }

    /**
     * Checks [urls] against the block list; true when an entry matched. The first blocking entry
     * blocks the ad once; later matches of the same ad are only sent with its report.
     */
    private fun checkUrls(webView: WeakReference<WebView>, urls: Collection<String>): Boolean {
        // After stop no URL is checked and reportUrls answers false.
        if (stopped.get()) return false
        // Read from the cache store on each check, so a refreshed list applies to the next URLs.
        val blockList = AhConfig.cacheStore.domainsJson
        val matches = urls.filter { it.isNotBlank() }
            .map { detector.checkUrlAgainstConfig(it, blockList) }
            .filter { it.isFound() }
        if (matches.isEmpty()) return false
        // Without a controller or its SDK the mode is NORMAL, so a blocking entry blocks.
        val mode = adWrapper?.sdk?.let { MibeFenInternal.getAdSdkPriority(it) } ?: ReportMode.NORMAL
        matches.forEach { it.setPriority(mode) }
        val reason = setOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY)
        val blocking = matches.firstOrNull { it.blockVersion?.startsWith("1#") == true }
        if (blocking != null && mode != ReportMode.REPORT_ALL) {
            // Only the first blocking match stops the ad and tells the controller; later ones go
            // to the verifier alone.
            if (adResult.adStateResult != AdStateResult.BLOCKED) {
                adResult.changeAdStateIfNeeded(AdStateResult.BLOCKED, AdBlockReason.BLOCKLIST_TYPE_SECURITY)
                // stopAd comes before onAdBlocked, so the ad is stopped by the time the controller
                // hears why.
                callback?.stopAd()
                callback?.onAdBlocked(webView, reason, blocking.getBlockDomainName(), blocking.url)
            }
        } else {
            val match = matches.first()
            // The controller hears every reporting batch, not only the first.
            adResult.changeAdStateIfNeeded(AdStateResult.REPORTED, AdBlockReason.BLOCKLIST_TYPE_SECURITY)
            callback?.onAdReported(webView, emptySet(), reason, match.getBlockDomainName(), match.url)
        }
        // Every batch with a match goes to the verifier, whether blocked, reported or repeated;
        // the task passed does nothing.
        verifier?.queueAdRequest(webView, matches, BackgroundTask {})
        return true
    }

    // ---------------------------------------------------------------------------------------------
    // The app's limits and the end

    /**
     * Stops following the ad: nothing the page reports counts any more.
     */
    fun stop() {
        // Later calls do nothing, so release and destroy may both call it.
        if (stopped.compareAndSet(false, true)) bridge.resetAll()
    }

    /**
     * The full-screen ad stayed beyond its time limit ([endTime], in seconds) and is closed.
     */
    fun onDurationExceeded(endTime: Long?) {
        // The verdict records the block even without endTime, when no timeout is scheduled.
        adResult.changeAdStateIfNeeded(AdStateResult.BLOCKED, AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD)
        endTime?.let { verifier?.scheduleTimeout(it) }
    }

    /**
     * The full-screen ad was clicked beyond its threshold and is closed.
     */
    fun onClickThresholdExceeded(item: ClickThresholdData.ClickThresholdItem?) {
        // Recorded even when item is null, which then reaches the verifier as it is.
        adResult.changeAdStateIfNeeded(AdStateResult.BLOCKED, AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD)
        verifier?.onClickThreshold(item)
    }

    fun release() {
        // Stop first, so no finding changes the verdict while its resources are released.
        stop()
        adResult.releaseResources()
    }

    fun releaseResources() = release()

    fun destroy() {
        release()
        bridge.destroy()
        // References are dropped after the bridge is destroyed; a late callback then finds no
        // callback or verifier.
        callback = null
        verifier = null
        adWrapper = null
        viewRef.clear()
    }

    companion object {
        /**
         * The ad view that the params hold, for a reporter that reads its container from the ad.
         */
        @JvmStatic
        fun getAdView(params: AdParams): Any? = params.adView
    }
}
