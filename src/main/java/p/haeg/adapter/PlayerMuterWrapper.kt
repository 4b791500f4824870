/*
 * Watches an ad's events, finds the ad's video player, and once both the ad request and the player
 * info are known sends one report carrying the video URL, then releases itself. Player data
 * arriving through ON_AD_PLAYER_DATA_READY is handed to performAction, and prepareAction attaches
 * the player; the player callback fills paramsFlow and starts a coroutine that waits on both state
 * flows. ON_PARAMS_READY fills playerDataFlow, in either order, since each StateFlow keeps its
 * latest value. Every failure path, a blocked or closed ad and a finished report all end in
 * stop(), which nulls the shared fields so later callbacks do nothing.
 */
package p.haeg.adapter

import android.net.Uri
import com.mibefen.sdk.engine.AdBlockReason
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

internal class PlayerMuterWrapper(
    coroutineScope: CoroutineScope,
    eventBus: EventBus?,
    playerMuter: PlayerMuter?
) : AdEventTracker() {

    private val scope = coroutineScope
    private var playerMuter: PlayerMuter? = playerMuter
    var eventBus: EventBus? = eventBus
        private set
    /**
     * Holds the AdRequest3 from ON_PARAMS_READY despite its name; it is set to null on release, so
     * later writes through ?. are dropped.
     */
    private var playerDataFlow: MutableStateFlow<AdRequest3?>? = MutableStateFlow(null)
    /**
     * Holds the PlayerInfo from the player callback; it is the second input of the combine.
     */
    private var paramsFlow: MutableStateFlow<PlayerInfo?>? = MutableStateFlow(null)
    private var playerJob: Job? = null

    /**
     * An uncaught exception in the collecting coroutine is logged and the wrapper is released, so
     * no report is sent.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        ErrorLogger.log(exception)
        stop()
    }

    override fun fillEventsData() {
        eventsData.add(EventData(AdEvent.ON_AD_PLAYER_DATA_READY, ::onPlayerDataReady))

        eventsData.add(EventData(AdEvent.ON_PARAMS_READY, ::onParamsReady))

        eventsData.add(EventData(AdEvent.ON_AD_BLOCKED, ::onAdBlocked))

        eventsData.add(EventData(AdEvent.ON_AD_CLOSED, ::onAdClosed))
    }

    private fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        stop()
    }

    private fun onAdClosed(any: Any?) {
        stop()
    }

    private fun onParamsReady(params: AdRequest3?) {
        playerDataFlow?.value = params
    }

    override fun create(onDoneCallback: () -> Unit): AdEventTracker? {
        // Returning null means no tracker exists when initialization is pending, the config
        // disables it, or there is no muter to find players with.
        if (MibeFenInternal.instance.isInitializationPending() || !ConfigChecker.isEnabled() || playerMuter == null) {
            return null
        }
        super.create(onDoneCallback)
        return this
    }

    override fun <T> prepareAction(data: Any?, onResult: ((T) -> Unit)?) {
        attachPlayer(data)
    }

    override fun releaseResources() {
        // The job is cancelled first so a pending collector cannot reach sendReport after the
        // flows and muter are gone.
        playerJob?.cancel()
        playerJob = null
        playerMuter?.release()
        playerMuter = null
        playerDataFlow = null
        paramsFlow = null
        eventBus = null
        finish()
    }

    override fun stop() {
        // stop() may be reached several times; after the first release the null fields turn most
        // of the later work into no-ops.
        releaseResources()
    }

    private fun onPlayerDataReady(ad: Any?) {
        performAction(ad)
    }

    private fun attachPlayer(ad: Any?) {
        if (ad == null) {
            stop()
            return
        }
        // The elvis branch also stops when there is no muter or findPlayer returns null.
        playerMuter?.findPlayer(ad, object : PlaybackCallback {
            override fun onPlayerInfo(playerInfo: PlayerInfo?) {
                if (playerInfo != null) {
                    eventBus?.post(AdEvent.ON_PLAYER_DURATION_READY, playerInfo.duration)
                    // Only a player that starts unmuted goes on to collection; any other initial
                    // state ends tracking.
                    when(playerInfo.initialPlaybackState) {
                        PlaybackState.UnMuted -> {
                            paramsFlow?.value = playerInfo
                            collectDataFromFlows()
                        }
                        else -> stop()
                    }
                }
                else {
                    stop()
                }
            }
        }) ?: stop()
    }

    private fun collectDataFromFlows() {
        if (paramsFlow != null && playerDataFlow != null) {
            // The error handler is added to the scope's context only for this job.
            playerJob = (scope + errorHandler).launch {
                val flow1 = paramsFlow
                // The field is read again inside the coroutine because a release may have nulled
                // it after the check above.
                if (flow1 == null) return@launch
                playerJob?.ensureActive()
                // Waits until both the params and the player info are available
                val dataPair = playerDataFlow?.let { flow2 ->
                    combine(flow2, flow1) { params: AdRequest3?, info: PlayerInfo? ->
                        playerJob?.ensureActive()
                        // combine emits on every update of either flow; first() takes the first
                        // pair where both are set and then stops collecting.
                        if (params != null && info != null) Pair(params, info) else null
                    }.filterNotNull().first()
                }
                AdJsonUtils.runSafely {
                    dataPair?.let { pair ->
                        val params = pair.first
                        val playerInfo = pair.second
                        if (isValidVideoUrl(playerInfo.videoUrl))
                            params.setEventValue(playerInfo.videoUrl)
                        playerJob?.ensureActive()
                        sendReport(params)
                    }
                }
            }
            return
        }
        stop()
    }
    private fun sendReport(params: AdRequest3) {
        // The report is loaded on the IO dispatcher, and stop() then ends the tracker; this is the
        // normal way it finishes.
        scope.launch(Dispatchers.IO) {
            AdRequestUtils.loadWithCallback(ReportRequest(params))
            stop()
        }
    }

    // Accepts only URLs with a non-blank scheme other than "file"
    private fun isValidVideoUrl(videoUrl: String?): Boolean {
        val uri = videoUrl?.let { Uri.parse(it) }
        val scheme = uri?.scheme
        return scheme != null && scheme.isNotBlank() && scheme != "file"
    }

}
