/*
 * Watches a full-screen ad's events and, once enough clicks arrive after the ad or its dialog has
 * been shown long enough, launches the base tracker's action. create decides whether tracking runs
 * at all. Display events set the start time that onAdClicked needs. prepareAction then hands the
 * threshold item to a lazily built CloseFullscreenAd. The click counter, start time and dialog
 * reference are shared by these handlers, and a close, block or stop releases the job and tracker
 * and calls finish.
 */
package com.mibefen.sdk.engine.features.clickthreshold

import android.app.Activity
import android.app.Dialog
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import p.haeg.adapter.ActivityLookupListener
import p.haeg.adapter.AdEvent
import p.haeg.adapter.AdEventTracker
import p.haeg.adapter.AdType
import p.haeg.adapter.MibeFenInternal
import p.haeg.adapter.CloseFullscreenAd
import p.haeg.adapter.CrashUploader
import p.haeg.adapter.EventBus
import p.haeg.adapter.EventData

internal class ClickThresholdFlow(
    private var eventBus: EventBus?,
    private val coroutineScope: CoroutineScope,
    private val mediation: AdSdk,
    private val adNetwork: AdSdk,
    private val adFormat: AdFormat,
    private val classNameList: List<String>,
    private var getForegroundClosableObject: (() -> Any?)?,
) : AdEventTracker() {
    /**
     * Job launched when the threshold is reached; releaseResources cancels it.
     */
    private var clickJob: Job? = null
    /**
     * Incremented on every click before any other check, so clicks made before a start time exists
     * still count toward the threshold.
     */
    private var clickCount: AtomicInteger = AtomicInteger(0)
    /**
     * Null until a display event, and onAdClicked only counts clicks while it is null; each
     * display or dialog event replaces it, restarting the timer.
     */
    private var startTime: AtomicLong? = null
    /**
     * Held weakly so this tracker does not keep the dialog reachable after it is dismissed.
     */
    private var dialogRef: WeakReference<Dialog>? = null

    /**
     * Filled by create; onAdClicked writes the actual click count into it before the action runs.
     */
    private var thresholdItem: ClickThresholdData.ClickThresholdItem? = null
    private var thresholdTracker: CloseFullscreenAd<ClickThresholdData.ClickThresholdItem>? = null

    private fun evaluateThreshold() {
        if(thresholdTracker == null) {
            // Built on first use and reused afterwards; releaseResources clears it and sets it
            // back to null.
            thresholdTracker = CloseFullscreenAd(
                eventBus = eventBus,
                coroutineScope = coroutineScope,
                classNameList = classNameList,
                eventBeforeClose = AdEvent.BEFORE_AD_FORCE_CLOSED_CLICK_THRESHOLD,
                eventAfterClose = AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD,
                closeFullscreenAdActions = listener,
                getForegroundClosableObject = getForegroundClosableObject
            )
        }
        // Nothing is handed over if no item was found.
        thresholdItem?.let { thresholdItem ->
            thresholdTracker?.handleClosed(
                closedValue = thresholdItem,
                weakDialog = dialogRef
            )
        }
    }

    /**
     * Returns null, so nothing is tracked, for a non-full-screen format, an empty class name list,
     * a disabled manager or no matching item; otherwise it stores the item and delegates to the
     * base create.
     */
    override fun create(
        onDoneCallback: () -> Unit,
    ): AdEventTracker? {
        if (!adFormat.isFullScreenFormat() || classNameList.isEmpty()) return null
        MibeFenInternal.instance.apply {
            if (clickThresholdManager.isEnabled(adFormat = adFormat, adSdk = adNetwork)) {
                thresholdItem =
                    clickThresholdManager.findThresholdItem(adFormat = adFormat, adSdk = adNetwork)
                if (thresholdItem == null) return null
            } else return null
        }
        return super.create(onDoneCallback)
    }

    override fun fillEventsData() {
        eventsData.apply {
            add(EventData(event = AdEvent.ON_AD_CLICKED, onEvent = this@ClickThresholdFlow::onAdClicked))
            add(EventData(event = AdEvent.ON_AD_BLOCKED, onEvent = this@ClickThresholdFlow::onAdBlocked))
            add(EventData(event = AdEvent.ON_AD_CLOSED, onEvent = this@ClickThresholdFlow::onAdClosed))
            add(EventData(event = AdEvent.ON_AD_DISPLAYED, onEvent = this@ClickThresholdFlow::onAdDisplayed))
            add(EventData(event = AdEvent.ON_AD_DIALOG_DISPLAYED, onEvent = this@ClickThresholdFlow::onAdDisplayDialog))
        }
    }

    private fun onAdBlocked(blockReasons: Array<AdBlockReason>?) {
        stop()
    }

    /**
     * Synchronized so that concurrent clicks read the counter and decide whether to launch one at
     * a time.
     */
    @Synchronized
    private fun onAdClicked(ad: Any?) {
        if (finished.get()) return
        val clickCount = clickCount.incrementAndGet()
        val thresholdItem = thresholdItem ?: return
        val startTimeMs = startTime?.get() ?: return

        val nowMs = System.currentTimeMillis()
        // Integer division truncates, so 2999 ms elapsed counts as 2 seconds.
        val elapsedSeconds = (nowMs - startTimeMs) / 1000L

        val settingInfo = MibeFenInternal.instance.clickThresholdManager.getSettingInfo(adFormat)
        val isSettingsOverridden =
            MibeFenInternal.instance.clickThresholdManager.isSettingsOverridden(adFormat)

        // When the settings are overridden, the configured minimum is ignored and only the item's
        // own value applies.
        val configMinSeconds = if (!isSettingsOverridden) {
            settingInfo?.minDisplayTime ?: 0
        } else {
            0
        }

        // The stricter minimum wins: item 5 s and config 3 s require 5 s, so a click at 4 s
        // returns without launching.
        val requiredSeconds = max(
            thresholdItem.minDisplayTime,
            configMinSeconds
        )

        if (elapsedSeconds < requiredSeconds) return

        val configMinClicks = if (!isSettingsOverridden) {
            settingInfo?.minClicks ?: 0
        } else {
            0
        }

        // Same rule for clicks: item 2 and config 4 require 4, so the fourth click launches the
        // action.
        val requiredClicks = max(
            thresholdItem.numberOfUserClicks,
            configMinClicks
        )

        if (clickCount >= requiredClicks) {
            this.thresholdItem?.actualNumberOfClicks = clickCount
            clickJob = coroutineScope.launch {
                if (isActive) performAction()
            }.also { it.invokeOnCompletion { finish() } }
        }
    }

    private fun onAdClosed(ad: Any?) {
        stop()
    }

    private fun onAdDisplayed(ad: Any?) {
        // Starts the display timer that the click checks measure against.
        startTime = AtomicLong(System.currentTimeMillis())
    }

    /**
     * Ignores data and onResult and only hands the stored item to the close tracker.
     */
    override fun <T> prepareAction(data: Any?, onResult: ((T) -> Unit)?) {
        evaluateThreshold()
    }

    /**
     * Cancels the pending job first, so a later finish cannot race with a running action, then
     * clears the tracker and the foreground lookup.
     */
    override fun releaseResources() {
        clickJob?.cancel()
        clickJob = null
        getForegroundClosableObject = null
        thresholdTracker?.clear()
        thresholdTracker = null
        finish()
    }

    override fun stop() {
        releaseResources()
    }

    /**
     * A null dialog is ignored; a real one restarts the timer, so dialog display time is measured
     * from this point.
     */
    private fun onAdDisplayDialog(dialog: Dialog?) {
        if (dialog != null) {
            dialogRef = WeakReference(dialog)
            startTime = AtomicLong(System.currentTimeMillis())
        }
    }

    /**
     * Passed to CloseFullscreenAd as its close actions; lookup failures are reported with context,
     * and a closed activity ends tracking.
     */
    private val listener = object : ActivityLookupListener {
        // Builds the report text from foreground state, expected classes, mediation, network,
        // format and the current click count.
        private fun buildDiagnosticInfo(additionalInfo: String): String {
            return StringBuilder(additionalInfo)
                .append("\nForeground Activity: ")
                .append(ForegroundActivityManager.currentActivity()?.javaClass?.name)
                .append("\nIs App in foreground: ")
                .append(ForegroundActivityManager.isAppInForeground())
                .append("\nIs Activity Callback Registered: ")
                .append(ForegroundActivityManager.isCallbackRegistered())
                .append("\nExpected Activities[")
                .append(classNameList.joinToString(","))
                .append("]\nMediation [")
                .append(mediation)
                .append("]\nAdNetwork [")
                .append(adNetwork)
                .append("]\nAdFormat [")
                .append(adFormat)
                .append("]\nNumber Of Clicks [")
                .append(clickCount.get())
                .append("]\n")
                .toString()
        }

        override fun onActivityNotFound() {
            CrashUploader.report(
                event = AdType.CT_ACTIVITY_NOT_FOUND,
                exception = buildDiagnosticInfo("Can not extract Ad Activity in ClickThreshold")
            )
        }

        // Adds the caller's message and the class name it found to the report.
        override fun onActivityNotFound(mainInfo: String, extractedActivityClassName: String) {
            CrashUploader.report(
                event = AdType.CT_ACTIVITY_NOT_FOUND,
                exception = buildDiagnosticInfo(
                    "$mainInfo [$extractedActivityClassName]"
                )
            )
        }

        override fun onActivityClosed(activity: WeakReference<Activity>) {
            finish()
        }
    }
}
