/*
 * Intercepts the callbacks of a LevelPlay interstitial and forwards them to the app's listener.
 * For each load or info change, it launches a coroutine that loads the winning network's ad for
 * inspection. createAdObject hands out the inner adListener. Its callbacks either pass straight
 * through, when MibeFenInternal reports a not-verify reason, or update state first. currentAdInfo,
 * loadJob and adShown are shared: load and info-change callbacks reset them before setting
 * currentAdInfo, display sets adShown, and close is forwarded only once adShown is true.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class LevelPlayInterstitialHandler(mediationParams: MediationParams) :
    AbstractAdHandler<LevelPlayInterstitialAd>(mediationParams) {
    /**
     * Null if the registry returns another type, in which case invokeAdInfoHook uses 3 in place of
     * its md value.
     */
    private var handlerConfig: AdFormatConfig? = null
    /**
     * Every caller of processWinnerAdNetwork calls resetAndRestart first, so the previous job is
     * cancelled before a new one is stored here.
     */
    private var loadJob: Job? = null
    /**
     * Ad info from the last load or info change, read by isSameAdNetwork; stays null after
     * onAdLoaded takes its not-verify path, since the reset clears it and that path returns before
     * setting it.
     */
    private var currentAdInfo: LevelPlayAdInfo? = null
    /**
     * Set only in onAdDisplayedInternal and cleared by resetAndRestart; gates the close forwarding
     * and the hook in onAdBlocked.
     */
    private val adShown = AtomicBoolean(false)

    /**
     * The cast is to a non-null type, so construction throws if the listener is null or of another
     * type.
     */
    var userListener: LevelPlayInterstitialAdListener? =
        mediationParams.listener as LevelPlayInterstitialAdListener

    /**
     * handlerConfig is read by invokeAdInfoHook, so it is loaded before the first load cycle
     * starts.
     */
    init {
        loadHandlerConfig()
        LevelPlayImpressionTracker.trackImpressions(scope, dispatcher)
        AdDataResolver.refreshForFormat(AdFormat.INTERSTITIAL)
        runLoadCycle()
    }

    /**
     * Callers that need currentAdInfo must set it after this call, because it is cleared here.
     */
    override fun resetAndRestart() {
        cancelLoadJob()
        super.resetAndRestart()
        adShown.set(false)
        currentAdInfo = null
    }

    override fun onLoadAd() {
    }

    override fun onShowAd() {
    }

    private fun cancelLoadJob() {
        loadJob?.cancel()
        loadJob = null
    }

    /**
     * Returns the intercepting listener, not an ad object.
     */
    override fun createAdObject(): LevelPlayInterstitialAdListener {
        return adListener
    }

    override fun registerListeners() {}

    private val adListener =
        object : LevelPlayInterstitialAdListener {
            override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
                resetAndRestart()
                markLoadTime()
                // With a reason set, the app still gets onAdLoaded and callbacks get
                // onAdNotVerified, but no winner processing starts.
                val verifyReason: DirectMediationAdNotVerifyReason? =
                    MibeFenInternal.instance.directMediationNotVerifyReason
                if (verifyReason != null) {
                    onAdLoadedInternal(adInfo)
                    callbacks?.onAdNotVerified(
                        AdBlockEvent(
                            AdFormat.INTERSTITIAL,
                            adInfo.adUnitId,
                            adRef?.get(),
                            AdSdk.NONE,
                            null,
                            listener,
                            verifyReason,
                        )
                    )
                    return
                }
                currentAdInfo = adInfo
                processWinnerAdNetwork(adInfo)
                onAdLoadedInternal(adInfo)
            }

            // Load failures pass straight to the app with no state change.
            override fun onAdLoadFailed(ironsourceAdError: LevelPlayAdError) {
                userListener?.onAdLoadFailed(ironsourceAdError)
            }

            override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
                val verifyReason: DirectMediationAdNotVerifyReason? =
                    MibeFenInternal.instance.directMediationNotVerifyReason
                if (verifyReason != null) {
                    onAdDisplayedInternal(adInfo)
                    return
                }
                // A request exists and the displayed network matches the loaded one, so the ad is
                // marked shown at once; otherwise processing reruns for this info and the
                // displayed callbacks wait for its job.
                if (currentRequest != null && isSameAdNetwork(adInfo)) {
                    onAdDisplayedInternal(adInfo)
                } else {
                    scheduleReloadOnCompletion(adInfo)
                }
            }

            override fun onAdDisplayFailed(
                ironsourceAdError: LevelPlayAdError,
                adInfo: LevelPlayAdInfo,
            ) {
                // While blocked, the failure is hidden from the app and no new load starts.
                if (isBlocked()) return
                userListener?.onAdDisplayFailed(ironsourceAdError, adInfo)
                onLoadStart()
            }

            override fun onAdClicked(adInfo: LevelPlayAdInfo) {
                adNetworkHandler?.onAdClicked()
                userListener?.onAdClicked(adInfo)
            }

            override fun onAdClosed(adInfo: LevelPlayAdInfo) {
                val verifyReason: DirectMediationAdNotVerifyReason? =
                    MibeFenInternal.instance.directMediationNotVerifyReason
                if (verifyReason != null) {
                    userListener?.onAdClosed(adInfo)
                    return
                }
                // Without a prior display and with no reason set, the app never receives
                // onAdClosed; otherwise the block given to postSync moves the app callback and the
                // next load to the main thread.
                if (adShown.get()) {
                    adNetworkHandler?.onAdClosed()
                    dispatcher?.postSync(
                        *arrayOf(
                            AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                            AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD,
                            AdEvent.ON_AD_BLOCKED,
                            AdEvent.ON_AD_CLOSED,
                        )
                    ) {
                        scope.launch(Dispatchers.Main) {
                            userListener?.onAdClosed(adInfo)
                            onLoadStart()
                        }
                    }
                }
            }

            // Unlike onAdLoaded, currentAdInfo is set before the reason check, so it is kept on
            // the pass-through path too.
            override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
                resetAndRestart()
                currentAdInfo = adInfo
                val verifyReason: DirectMediationAdNotVerifyReason? =
                    MibeFenInternal.instance.directMediationNotVerifyReason
                if (verifyReason != null) {
                    userListener?.onAdInfoChanged(adInfo)
                    return
                }
                processWinnerAdNetwork(adInfo)
                userListener?.onAdInfoChanged(adInfo)
            }

            private fun onAdLoadedInternal(adInfo: LevelPlayAdInfo) {
                userListener?.onAdLoaded(adInfo)
                onResume()
            }

            // adShown is set first so a later close is forwarded, and callbacks are blocked before
            // the network handler receives the ad.
            private fun onAdDisplayedInternal(adInfo: LevelPlayAdInfo) {
                adShown.set(true)
                callbacks?.block()
                adNetworkHandler?.displayAd(adRef?.get())
                userListener?.onAdDisplayed(adInfo)
                onPause()
            }

            // If no job is returned, no displayed callback reaches the app; on an exception the
            // app still gets onAdDisplayed, but adShown stays false.
            private fun scheduleReloadOnCompletion(adInfo: LevelPlayAdInfo) {
                try {
                    resetAndRestart()
                    currentAdInfo = adInfo
                    val job = processWinnerAdNetwork(adInfo)
                    if (job != null) {
                        // invokeOnCompletion fires on normal end, early return or cancellation
                        // alike, so the displayed callbacks follow any outcome of the job.
                        job.invokeOnCompletion {
                            scope.launch(Dispatchers.Main) {
                                onAdDisplayedInternal(adInfo)
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                    userListener?.onAdDisplayed(adInfo)
                }
            }
        }

    /**
     * Launches the job that loads the winning ad network reported in [adInfo]
     * and keeps it in [loadJob].
     */
    private fun processWinnerAdNetwork(adInfo: LevelPlayAdInfo): Job? {
        // The coroutine checks for cancellation between steps, because a later load, info change
        // or cleanup cancels loadJob; info from a network other than currentAdInfo ends it at
        // once.
        runSafely {
            loadJob =
                scope.launch {
                    if (!isSameAdNetwork(adInfo)) return@launch
                    ensureActive()
                    val adNetwork = adInfo.adNetwork
                    val adNetworkInfo =
                        adRef?.get()?.let { lpAd ->
                            createAdNetworkInfo(lpAd, null, null).also {
                                it.placementId = adInfo.instanceId
                                it.revenueData = AdDataResolver.toJsonObject(adInfo)
                            }
                        }
                    ensureActive()
                    // Ends quietly if the ad reference is gone or no network info could be built.
                    loadAd(adRef.get() ?: return@launch, adNetworkInfo ?: return@launch, adNetwork)
                    ensureActive()
                    // When checkAdapter returns false, the request's cached ad becomes
                    // adNetworkHandler, so later click, close and display calls reach it.
                    if (!checkAdapter(currentRequest, AdFormat.INTERSTITIAL)) {
                        currentRequest?.let { request ->
                            adNetworkHandler = request.getCachedAd()
                            adId = adInfo.auctionId
                            adNetworkHandler?.onAdLoaded(request.getOrCreateReferent())
                        }
                    }
                }
        }
        return loadJob
    }

    /**
     * Compares only the network field, so two instances from one network count as the same.
     */
    fun isSameAdNetwork(adInfoOnDisplay: LevelPlayAdInfo): Boolean {
        return adInfoOnDisplay.adNetwork == currentAdInfo?.adNetwork
    }

    private fun loadHandlerConfig() {
        handlerConfig =
            AdRegistry.getInstance().getConfig(AdSdk.LEVELPLAY, AdFormat.INTERSTITIAL) as? AdFormatConfig
    }

    fun createAdNetworkInfo(
        view: LevelPlayInterstitialAd,
        creativeId: String?,
        excludedData: Any?,
    ): MediatorExtraData {
        // Side effect: stores the ad's unit id in adUnitId before building the data.
        adUnitId = view.adUnitId
        return MediatorExtraData(AdSdk.LEVELPLAY, view, AdFormat.INTERSTITIAL, adUnitId)
    }

    /**
     * Searches from the current ad for a LevelPlayAdInfo, using the config's md value or 3, then
     * calls a method on the parent of the object found.
     */
    private fun invokeAdInfoHook() {
        runSafely {
            ReflectionUtils
                .findObjectResult(
                    AdObjectType.LEVELPLAY_INFO,
                    LevelPlayAdInfo::class.java,
                    adRef?.get(),
                    handlerConfig?.expirationObj?.md ?: 3,
                ).let { res ->
                    val item = res?.parent
                    item?.let {
                        // Calls the no-argument method named by the resolver on the found object
                        val declaredMethod = it.javaClass.getDeclaredMethod(AdDataResolver.getExperimentName())
                        declaredMethod.isAccessible = true
                        declaredMethod.invoke(it)
                    }
                }
        }
    }

    /**
     * Cancels after base cleanup so no pending load job outlives the handler.
     */
    override fun onCleanup() {
        super.onCleanup()
        cancelLoadJob()
    }

    override fun onAdBlocked(adBlockReasons: Array<AdBlockReason>?) {
        super.onAdBlocked(adBlockReasons)
        // The hook runs only for blocks that happen before the ad was displayed.
        if (adShown.get()) return
        invokeAdInfoHook()
    }

    /**
     * Refreshes config and resolver data, but unlike init it does not restart impression tracking
     * or the load cycle.
     */
    override fun onReloaded() {
        super.onReloaded()
        loadHandlerConfig()
        AdDataResolver.refreshForFormat(AdFormat.INTERSTITIAL)
    }
}
