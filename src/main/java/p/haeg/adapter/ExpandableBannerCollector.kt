/*
 * Reports MRAID banner expands and marks whether a user click led to each one. Handlers registered
 * in fillEventsData feed it: clicks stamp a start time, params supply the creative tag, and expand
 * data builds a JSON record. That record is submitted at once after a recent click, or else after
 * a one-second coroutine delay. When prepareAction runs, it either sends block reports for queued
 * blocked entries or uploads the record and resets the click state.
 */
package p.haeg.adapter

import android.os.SystemClock
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class ExpandableBannerCollector(
    private val scope: CoroutineScope,
    private val adFormat: AdFormat
) : AdEventTracker() {
    private var latestParams: AdRequest3? = null
    private var expandData: JSONObject? = null
    private var collectJob: Job? = null

    private val delayMillis = 1000L
    private val clickStartMillis = AtomicLong(0)
    private val userClicked = AtomicBoolean(false)
    private val clickElapsedMillis = AtomicLong(0)
    private val pendingExpandData = mutableListOf<JSONObject>()

    // A click counts as user-initiated only if the expand follows it within delayMillis.
    private fun updateClickWindow() {
        // Only the first expand after a reset measures the window. Later expands keep that result
        // until reset sets the elapsed time back to zero.
        if (clickElapsedMillis.get() > 0) return
        clickElapsedMillis.set(SystemClock.elapsedRealtime() - clickStartMillis.get())
        // With no click recorded, the start is 0, so the result is false. A click at 5000 ms and
        // an expand at 5600 ms give 600, which is within 1000, so true. An expand at 6500 ms gives
        // 1500, so false.
        userClicked.set(clickStartMillis.get() > 0 && clickElapsedMillis.get() <= delayMillis)
    }

    @Synchronized
    private fun submitData() {
        putHtmlIntoData()
        putUserClickedIntoData()
        performAction()
    }

    private fun putHtmlIntoData() {
        val html = latestParams?.tag?.takeIf { it.isNotBlank() }
        expandData?.apply { if (html != null) put("html", html) }
    }

    /**
     * Returns a tracker only for banner ads with MRAID enabled in the cached config; otherwise it
     * returns null.
     */
    override fun create(onDoneCallback: () -> Unit): AdEventTracker? =
        if (adFormat == AdFormat.BANNER && AhConfig.instance.cacheStore.isMraidEnabled()) super.create(
            onDoneCallback
        ) else null

    private fun putUserClickedIntoData() {
        expandData?.put("user_clicked", userClicked.get())
    }

    @Synchronized
    private fun reset() {
        clickElapsedMillis.set(0)
        clickStartMillis.set(0)
        userClicked.set(false)
        // Cancelling the job stops a pending delayed submission from firing after the state it
        // would read has been cleared.
        collectJob?.cancel()
        collectJob = null
        expandData = null
    }

    override fun fillEventsData() {
        eventsData.add(EventData(AdEvent.ON_AD_CLICKED, ::onAdClicked))
        eventsData.add(EventData(AdEvent.ON_PARAMS_READY, ::onParamsReady))
        eventsData.add(EventData(AdEvent.ON_AD_BLOCKED, ::onAdBlocked))
        eventsData.add(
            EventData(
                AdEvent.ON_EXPANDABLE_BANNER_DATA_READY,
                ::onExpandableBannerDataReady
            )
        )
    }

    private fun onAdBlocked(adBlockReasons: Array<AdBlockReason>?) {
        stop()
    }

    @Synchronized
    private fun onParamsReady(params: AdRequest3?) {
        params ?: return
        latestParams = params
        // If the delay has already run out or a click was seen, submit again now so the record
        // carries the new params' tag.
        if (collectJob?.isCompleted == true || userClicked.get()) {
            collectJob?.cancel()
            submitData()
        }
    }

    override fun <T> prepareAction(data: Any?, onResult: ((T) -> Unit)?) {
        if (finished.get()) return
        val params = latestParams ?: return
        // When blocking MRAID expands is configured, queued blocked entries take precedence over
        // the plain record.
        if (pendingExpandData.isNotEmpty() && AhConfig.instance.cacheStore.isBlockMraidExpand()) {
            sendBlockReport(params)
        } else {
            expandData?.let {
                CrashUploader.report(AdType.MRAID_EXPAND, it.toString(), params)
                reset()
            }
        }
    }

    @Synchronized
    override fun releaseResources() {
        finish()
        latestParams = null
        pendingExpandData.clear()
        reset()
    }

    override fun stop() {
        releaseResources()
    }

    @Synchronized
    private fun onExpandableBannerDataReady(jsonData: JSONObject?) {
        AdJsonUtils.runSafely {
            jsonData ?: return@runSafely

            val url = jsonData.optString("url", "")
            val type = jsonData.optString("type", "")
            val args = jsonData.optJSONObject("args")

            expandData = JSONObject().apply {
                put("expand_url", url)
                put("args", args)
                put("type", type)
                put("html", latestParams?.tag)
            }

            // The record is copied before html and user_clicked are refreshed, so the queued entry
            // holds only the fields set here.
            addExpandData(expandData)

            updateClickWindow()
            if (userClicked.get()) {
                collectJob?.cancel()
                submitData()
            } else {
                // A running job is left alone and submits when its delay ends. A completed job
                // means the wait is over, so submit now.
                val job = collectJob
                if (job != null) {
                    if (job.isCompleted) {
                        submitData()
                    }
                } else {
                    // On the first expand without a click, wait one second so a late params event
                    // can still set the tag before submitting.
                    collectJob = scope.launch {
                        delay(delayMillis)
                        if (isActive) {
                            submitData()
                        }
                    }
                }
            }
        }
    }

    private fun onAdClicked(clicked: Boolean?) {
        // Any non-null value, including false, counts as a click and restarts the window from now.
        clicked?.let {
            userClicked.set(true)
            clickStartMillis.set(SystemClock.elapsedRealtime())
        }
    }

    @Synchronized
    private fun addExpandData(expandData: JSONObject?) {
        // Only records whose args contain blocked set to true are queued; a missing args object or
        // flag skips the record.
        if (AdJsonUtils.runSafely { expandData?.optJSONObject("args")?.optBoolean("blocked", false) } != true) return

        expandData?.let {
            // The JSON round trip makes a copy, so later put calls on expandData do not change the
            // queued entry.
            pendingExpandData.add(JSONObject(it.toString()))
        }
    }

    private fun sendBlockReport(params: AdRequest3) {
        // Read before reset, because reset clears the click flag.
        val wasUserClicked = userClicked.get()
        reset()
        // Each queued entry is sent with the same params and click flag, and then the queue is
        // emptied.
        CoroutineScopes.sharedScope.launch {
            pendingExpandData.forEach { entry ->
                AdRequestUtils.loadWithCallback(
                    BlockReportSender(
                        params,
                        entry,
                        wasUserClicked
                    )
                )
            }
            pendingExpandData.clear()
        }
    }
}
