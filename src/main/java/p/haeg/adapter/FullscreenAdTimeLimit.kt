/*
 * Enforces a time limit on a displayed fullscreen ad: once the ad is shown, a coroutine waits out
 * the publisher timeout and then runs the tracker's action, unless a high-CPM check reports an
 * incident instead. Events registered in fillEventsData drive this. Display subscribes to
 * foreground activity stop/change events and starts the timer. A stop of a matching ad activity
 * pauses the timer and keeps the elapsed time, and a change back to one restarts it for the
 * remainder. Close, block and stop all end in releaseResources, which cancels every job,
 * unsubscribes and calls finish.
 */
package p.haeg.adapter

import android.app.Activity
import android.app.Dialog
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal abstract class FullscreenAdTimeLimit(
    private var eventBus: EventBus?,
    val coroutineScope: CoroutineScope,
    val mediation: AdSdk,
    val adNetwork: AdSdk,
    private val adFormat: AdFormat,
    private val classNames: List<String>,
    private var closableObjectProvider: (() -> Any?)?
) : AdEventTracker() {

    /**
     * Timeout in seconds, converted to milliseconds for the delay; zero or negative means
     * startTimer does nothing, and releaseResources sets it to zero.
     */
    @Volatile
    var publisherTimeout: Long = 0
    private var dialogRef: WeakReference<Dialog>? = null
    private var timeLimitJob: Job? = null
    private var foregroundStopJob: Job? = null
    private var closedJob: Job? = null
    private var displayJob: Job? = null
    private var timeLimitController: CloseFullscreenAd<Long>? = null
    private var fallbackTracker: HighCpmTracker? = null
    var adSession = AhConfig.instance.cacheStore
        private set
    /**
     * Milliseconds already waited, summed over cancelled timer runs. It is reassigned, not only
     * updated, in delayWithCancellationTracking.
     */
    private var elapsedTime = AtomicLong(0)
    /**
     * Set only when the controller reports the ad activity closed; until then, combined stop/close
     * results are not recorded.
     */
    private val isTimeLimitActive = AtomicBoolean(false)
    private val stopFlow = MutableSharedFlow<Boolean>()
    private val closeFlow = MutableSharedFlow<Boolean>()

    private val activityCallback: ActivityLookupCallback = object : ActivityLookupCallback {
        private fun buildDebugInfo(mainInfo: String): String {
            return buildString {
                append(mainInfo)
                append("\nForeground Activity: ")
                append(ForegroundActivityManager.getForegroundActivity()?.javaClass?.name)
                append("\nIs App in foreground: ")
                append(ForegroundActivityManager.isInForeground)
                append("\nIs Activity Callback Registered: ")
                append(ForegroundActivityManager.isForegroundActivityChangesRegistered)
                append("\nExpected Activities[")
                append(classNames.joinToString(","))
                append("]")
                append("\nMediation [")
                append(mediation)
                append("]")
                append("\nAdNetwork [")
                append(adNetwork)
                append("]")
                append("\nAdFormat [")
                append(adFormat)
                append("]")
                append("\nPublisherTimeout [")
                append(publisherTimeout)
                append("]")
                append("\nTotalDuration [")
                append(elapsedTime.get())
                append("]")
            }
        }

        override fun onActivityNotFound() {
            // Uploads nothing while less than 4000 ms of waiting has been accumulated.
            if (elapsedTime.get() < 4000) return
            CrashUploader.upload(
                AdType.TL_ACTIVITY_NOT_FOUND,
                buildDebugInfo("Can not extract Ad Activity in time limit")
            )
        }

        override fun onActivityNotFound(
            mainInfo: String,
            extractedActivityClassName: String
        ) {
            if (elapsedTime.get() < 4000) return
            CrashUploader.upload(
                AdType.TL_ACTIVITY_NOT_FOUND,
                buildDebugInfo("$mainInfo [$extractedActivityClassName]")
            )
        }

        // Unsubscribes both foreground listeners so no further stop/change event can pause or
        // restart the timer, then enables recording of the outcome.
        override fun onActivityClosed(activity: WeakReference<Activity>) {
            registerListeners()
            isTimeLimitActive.set(true)
        }
    }

    /**
     * Returns null, leaving the ad untracked, when the state tracker disables this format and
     * network or when there are no activity class names to match. Otherwise it builds the high-CPM
     * tracker over the current event bus.
     */
    override fun create(onDoneCallback: () -> Unit): AdEventTracker? {
        if (MibeFenInternal.instance.stateTracker.isEnabled(adFormat, adNetwork)) {
            if (classNames.isEmpty()) return null
            super.create(onDoneCallback)
            fallbackTracker = HighCpmTracker(eventBus, adFormat, mediation, adNetwork)
            return this
        }
        return null
    }

    override fun fillEventsData() {
        eventsData.add(EventData(AdEvent.ON_AD_DISPLAYED, ::onAdDisplay))
        eventsData.add(EventData(AdEvent.ON_AD_ACTIVITY_DISPLAYED, ::onAdDisplayActivity))
        eventsData.add(EventData(AdEvent.ON_AD_DIALOG_DISPLAYED, ::onAdDisplayDialog))
        eventsData.add(EventData(AdEvent.ON_AD_CLOSED, ::onAdClosed))
        eventsData.add(EventData(AdEvent.ON_AD_BLOCKED, ::onAdBlocked))
    }

    private fun startTimer() {
        // Each call replaces the running job. Cancelling with AdCancellationException makes the
        // old job save its elapsed time and skip finish in its completion handler.
        if (publisherTimeout <= 0) return
        cancelTimeLimitJob(AdCancellationException())
        val job = coroutineScope.launch {
            delayWithCancellationTracking()
            if (isActive) {
                // If the high-CPM limit was exceeded, only the incident is sent and the action is
                // skipped; the job then completes normally and finish still runs.
                fallbackTracker?.let {
                    if (it.isHighCpmExceeded()) {
                        it.sendHighCpmIncident(publisherTimeout)
                        return@launch
                    }
                }
                performAction()
            }
        }
        this@FullscreenAdTimeLimit.timeLimitJob = job
        // Any completion other than a restart cancellation ends tracking. This covers normal
        // completion and a cancel with no cause, as releaseResources does.
        job.invokeOnCompletion { cause ->
            if (cause !is AdCancellationException) {
                finish()
            }
        }
    }

    // On cancellation the time already waited is kept, so a restarted timer only waits for the rest.
    private suspend fun delayWithCancellationTracking() {
        val timeBeforeStart = System.currentTimeMillis()
        try {
            // Example: a 5 s timeout with 2000 ms already elapsed waits 3000 ms; cancelled 1000 ms
            // in, elapsedTime becomes 3000.
            delay(TimeUnit.SECONDS.toMillis(publisherTimeout) - elapsedTime.get())
        } catch (e: CancellationException) {
            elapsedTime = AtomicLong(
                System.currentTimeMillis() + elapsedTime.get() - timeBeforeStart
            )
            // Rethrown so the coroutine still ends as cancelled and the action is not run.
            throw e
        }
    }

    private fun registerListeners() {
        registerStoppedListener()
        registerChangedListener()
    }

    private fun registerChangedListener() {
        // Removes, rather than adds, the subscription made in onAdDisplay.
        MibeFenInternal.instance.dispatcher.unsubscribe(
            AdEvent.APP_ON_FOREGROUND_ACTIVITY_CHANGED, ::onForegroundActivityChanged
        )
    }

    private fun registerStoppedListener() {
        MibeFenInternal.instance.dispatcher.unsubscribe(
            AdEvent.APP_ON_FOREGROUND_ACTIVITY_STOPPED, ::onForegroundActivityStopped
        )
    }

    override fun stop() {
        releaseResources()
    }

    open fun onAdDisplay(adObject: Any?) {
        // A repeated display replaces the collector instead of stacking a second one.
        displayJob?.cancel()
        displayJob = coroutineScope.launch {
            // combine emits only after both stopFlow and closeFlow have emitted at least once.
            // Values emitted before this collector subscribes are not replayed.
            stopFlow.combine(closeFlow) { stopped, closed ->
                stopped to closed
            }.collect { (stoppedSuccess, closeSuccess) ->
                if (!isTimeLimitActive.get()) return@collect
                AdUnitRegistry.getFailedAds().put(
                    adFormat,
                    if (stoppedSuccess && closeSuccess) {
                        AdFormatStatus.SUCCESS_TIME_LIMIT
                    } else {
                        AdFormatStatus.FAILURE_TIME_LIMIT
                    }
                )
            }
        }
        MibeFenInternal.instance.dispatcher.subscribe(
            AdEvent.APP_ON_FOREGROUND_ACTIVITY_STOPPED, ::onForegroundActivityStopped
        )
        MibeFenInternal.instance.dispatcher.subscribe(
            AdEvent.APP_ON_FOREGROUND_ACTIVITY_CHANGED, ::onForegroundActivityChanged
        )
        startTimer()
    }

    open fun onAdDisplayDialog(dialog: Dialog?) {
        if (dialog != null) {
            dialogRef = WeakReference(dialog)
        }

        // A null dialog keeps any previously stored reference, and the timer is restarted either
        // way.
        startTimer()
    }

    open fun onAdDisplayActivity(activity: Activity?) {
    }

    private fun onForegroundActivityChanged(weakRefActivity: WeakReference<Activity>?) {
        weakRefActivity?.get()?.let { activity ->
            if (ForegroundActivityManager.isSameActivityByClassName(activity, classNames)) {
                startTimer()
            }
        }
    }

    private fun onForegroundActivityStopped(weakRefActivity: WeakReference<Activity>?) {
        weakRefActivity?.get()?.let { activity ->
            if (ForegroundActivityManager.isSameActivityByClassName(activity, classNames)) {
                // Pauses rather than ends: the restart-type cause keeps elapsed time and
                // suppresses finish.
                cancelTimeLimitJob(AdCancellationException())
                foregroundStopJob?.cancel()
                foregroundStopJob = coroutineScope.launch {
                    stopFlow.emit(true)
                }
            }
        }
    }

    open fun onAdClosed(adObject: Any?) {
        closedJob?.cancel()
        closedJob = coroutineScope.launch {
            closeFlow.emit(true)
        }
        // Releases everything first. The close emission is launched before that, but closedJob is
        // cancelled during release, so it may not complete.
        stop()
        finish()
    }

    open fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        stop()
    }

    override fun releaseResources() {
        registerListeners()
        // Zeroing the timeout makes any later startTimer call return at once.
        publisherTimeout = 0
        closableObjectProvider = null
        dialogRef?.clear()
        // Called with no cause, so the job's completion handler treats this as a real end and
        // calls finish.
        cancelTimeLimitJob()
        eventBus = null
        foregroundStopJob?.cancel()
        foregroundStopJob = null
        closedJob?.cancel()
        closedJob = null
        displayJob?.cancel()
        displayJob = null
        timeLimitController?.clear()
        timeLimitController = null
        fallbackTracker?.clearListener()
        fallbackTracker = null
        finish()
    }

    private fun cancelTimeLimitJob(cause: CancellationException? = null) {
        timeLimitJob?.cancel(cause)
        timeLimitJob = null
    }

    open fun initTimeLimitController() {
        // The controller is built once and reused. It captures the event bus and provider as they
        // are at that moment, so calling this after releaseResources would build it with nulls.
        if (timeLimitController == null) {
            timeLimitController = CloseFullscreenAd(
                eventBus,
                coroutineScope,
                classNames,
                AdEvent.BEFORE_AD_FORCE_CLOSED_TIME_LIMIT,
                AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                activityCallback,
                closableObjectProvider
            )
        }
        // Passes the current timeout and dialog reference on every call, including a null
        // dialogRef when no dialog was displayed.
        timeLimitController?.handleClosed(publisherTimeout, dialogRef)
    }

    override fun <T> prepareAction(data: Any?, onResult: ((T) -> Unit)?) {
        // Ignores data and onResult; its only effect is initTimeLimitController.
        initTimeLimitController()
    }
}
