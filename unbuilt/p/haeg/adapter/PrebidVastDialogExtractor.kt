/*
 * Finds the Prebid InterstitialVideo shown for an interstitial and announces it on the ad event
 * bus. extractVideoAsync first scans the foreground activity for up to one second. On a miss, it
 * moves to the main thread and reads the video through the controller's nested fields. If that
 * also fails, it searches the controller reflectively for up to 40 seconds. Each stage's Job is
 * stored so cancelJobs can stop any stage still pending.
 */
package p.haeg.adapter

import android.os.Looper
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.prebid.mobile.api.rendering.InterstitialView
import org.prebid.mobile.api.rendering.PrebidMobileInterstitialControllerInterface
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo
import kotlin.time.Duration.Companion.seconds

/**
 * Extracts an [InterstitialVideo] (VastDialog) instance from Prebid Mobile SDK components.
 */
class PrebidVastDialogExtractor(
    private val adNetworkParams: AdParams,
    private val interstitialAdConfig: InterstitialAdConfig?
) {
    /**
     * Each field holds the most recently launched job for its stage, which cancelJobs uses.
     * Launching that stage again replaces the reference.
     */
    private var extractJob: Job? = null
    private var vastDialogJobOnMainThread: Job? = null
    private var findVideoReflectionJob: Job? = null

    /**
     * The activity scan is limited to one second, and the reflective controller search to 40
     * seconds; when either limit expires, the stage gets null.
     */
    private val ON_AD_RENDERER_CREATED_DELAY = 1.seconds
    private val TIMEOUT = 40.seconds

    /**
     * Fallback extraction from the interstitial controller, run on the main thread.
     */
    private fun extractDialog(interstitialController: Any?) {
        // Field reads on the controller run on the main thread. On that thread they are called
        // directly; otherwise they are relaunched on Dispatchers.Main in the lifecycle scope,
        // where ensureActive drops the work if the scope was cancelled in the meantime.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            extractVideo(interstitialController)
        } else {
            vastDialogJobOnMainThread = adNetworkParams.lifecycleHandle.launch(Dispatchers.Main) {
                ensureActive()
                extractVideo(interstitialController)
            }
        }
    }

    /**
     * Main entry point: looks for the dialog in the foreground activity first,
     * then falls back to the interstitial controller.
     */
    fun extractVideoAsync(interstitialController: Any?) {
        // When the InterstitialVideo class is absent, no job is launched and nothing is
        // dispatched.
        if (ClassChecker.classExists("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            extractJob = adNetworkParams.lifecycleHandle.launch {
                // A timeout and a null search result both yield null here, and both lead to the
                // controller fallback.
                val video = withTimeoutOrNull(ON_AD_RENDERER_CREATED_DELAY) {
                    val activity = ForegroundActivityManager.getActivity()
                        ?: FieldAccessor.currentActivity()
                    // The search depth is the config's vastMD, or 3 when the config or its details
                    // are missing.
                    ReflectionUtils.findVideo(
                        InterstitialVideo::class.java,
                        activity,
                        interstitialAdConfig?.getDetails()?.vastMD
                            ?: 3
                    )
                }
                // Passing isActive means no events are sent if this coroutine was cancelled after
                // the search finished.
                if (video != null) {
                    // VastDialog has been successfully extracted
                    notifyDialogReady(video) { isActive }
                } else {
                    // VastDialog was not found in the activity, try the controller instead
                    extractDialog(interstitialController)
                }
            }
        }
    }
    
    private fun extractVideo(interstitialController: Any?) {
        // The direct field path is tried first; only a null result starts the slower reflective
        // search.
        val video = findInterstitialVideo(interstitialController)
        if (video != null) {
            // VastDialog has been successfully extracted
            notifyDialogReady(video)
        } else {
            // Fall back to a reflection search of the controller
            extractDialogWithReflection(interstitialController) { notifyDialogReady(it) }
        }
    }

    /**
     * Reads the VastDialog through the controller's interstitialController,
     * bidInterstitialView and interstitialVideo fields.
     */
    private fun findInterstitialVideo(interstitialController: Any?): InterstitialVideo? {
        // A null at any link in the chain ends it with null: no controller, a missing field, or an
        // unset view or video.
        return AdJsonUtils.runSafely {
            if (ClassChecker.classExists("org.prebid.mobile.api.rendering.PrebidMobileInterstitialControllerInterface")
                && ClassChecker.classExists("org.prebid.mobile.api.rendering.InterstitialView")
            ) {
                interstitialController?.let { controller ->
                    FieldAccessor.getField(
                        controller,
                        "interstitialController",
                        PrebidMobileInterstitialControllerInterface::class.java
                    )?.let {
                        FieldAccessor.getFieldValue(
                            it, "bidInterstitialView", InterstitialView::class.java
                        )
                    }?.let {
                        FieldAccessor.getFieldValue(
                            it, "interstitialVideo", InterstitialVideo::class.java
                        )
                    }
                }
            } else {
                return@runSafely null
            }
        }
    }

    /**
     * Both events carry the same object and are sent in this order, player data first. Nothing is
     * sent for a null dialog or when isCoroutineActive returns false. Callers outside a coroutine
     * use the default, which always allows sending.
     */
    private fun notifyDialogReady(dialog: Any?, isCoroutineActive: () -> Boolean = { true }) {
        if (isCoroutineActive() && dialog != null) {
            adNetworkParams.eventBus.dispatch(AdEvent.ON_AD_PLAYER_DATA_READY, dialog)
            adNetworkParams.eventBus.dispatch(AdEvent.ON_AD_DIALOG_DISPLAYED, dialog)
        }
    }

    /**
     * Searches the controller for the VastDialog by reflection, giving up after [TIMEOUT].
     */
    private fun extractDialogWithReflection(
        interstitialController: Any?,
        dialog: (Any?) -> Unit,
    ) {
        // This stage runs on the main thread. A timeout yields null, which is still passed to the
        // callback, and notifyDialogReady then ignores it.
        findVideoReflectionJob = adNetworkParams.lifecycleHandle.launch(Dispatchers.Main) {
            val videoPlayer = withTimeoutOrNull(TIMEOUT) {
                ensureActive()
                ReflectionUtils.findVideo(
                    AdObjectType.PREBID_INTERSTITIAL_VAST_DIALOG,
                    InterstitialVideo::class.java,
                    interstitialController,
                    interstitialAdConfig?.getInterstitialDetails()?.vastMD
                )
            }
            // This second check stops a job cancelled during the search from delivering its
            // result.
            ensureActive()
            dialog(videoPlayer)
        }
    }

    /**
     * Cancels all coroutine jobs.
     */
    fun cancelJobs() {
        // Each stage is cancelled and then cleared in turn. Null jobs are skipped, so a second
        // call has no further effect.
        extractJob?.cancel()
        extractJob = null
        vastDialogJobOnMainThread?.cancel()
        vastDialogJobOnMainThread = null
        findVideoReflectionJob?.cancel()
        findVideoReflectionJob = null
    }
}
