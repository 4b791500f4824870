/*
 * Sits between LevelPlay's rewarded ad callbacks and the app's own listener, taken from the
 * mediation params. When an ad loads, is displayed or changes its info, the handler resets, stores
 * the ad info and launches a job in its scope that builds a MediatorExtraData and passes it to
 * loadAd with the ad network name. A display reached through startAdDisplay is reported only after
 * that job completes. Two atomic flags carry state between callbacks: rewardGranted lets one
 * reward through per cycle, and adDisplayed gates close handling and the reflective call in
 * onBlockReasons. When DirectMediationManager reports a not-verify reason, several callbacks skip
 * this processing.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

class LevelPlayRewardedHandler(mediationParams: MediationParams) :
    AbstractAdHandler<LevelPlayRewardedAd>(mediationParams) {
    /**
     * Null when the registry entry is not an AdFormatConfig; then the reflective lookup uses the
     * literal 3 and rebuildAdNetwork builds no interceptor.
     */
    private var config: AdFormatConfig? = null
    /**
     * Held so cancelLoadJob can stop the winner job from resetAndRestart and release; every
     * listener path that starts a job resets first.
     */
    private var loadJob: Job? = null
    /**
     * Cleared on each reset, so isSameAdNetwork returns false until a callback stores the new
     * info.
     */
    private var currentAdInfo: LevelPlayAdInfo? = null
    /**
     * Set once a reward is forwarded; onAdRewarded drops later rewards until startWinnerProcessing
     * or resetAndRestart clears it.
     */
    private val rewardGranted = AtomicBoolean(false)
    /**
     * Set only in notifyAdDisplayed; while false, onAdClosed drops closes outside the not-verify
     * path, and once true onBlockReasons skips the reflective call.
     */
    private val adDisplayed = AtomicBoolean(false)
    /**
     * Non-nullable cast: construction throws if the params hold null or another listener type.
     */
    private var listener: LevelPlayRewardedAdListener?
    private val rewardedListener: LevelPlayRewardedAdListener

    /**
     * Cancellation is cooperative, so the job stops at its next ensureActive check.
     */
    fun cancelLoadJob() {
        loadJob?.cancel()
        loadJob = null
    }

    override fun getRewardedListener(): LevelPlayRewardedAdListener {
        return rewardedListener
    }

    /**
     * Config and format data are refreshed before runLoadCycle starts loading.
     */
    init {
        initConfig()
        LevelPlayImpressionTracker.trackImpressions(scope, eventBus)
        AdDataResolver.refreshForFormat(AdFormat.REWARDED)
        listener = mediationParams.listener as LevelPlayRewardedAdListener
        runLoadCycle()
        rewardedListener = RewardedListener2(this)
    }

    fun initConfig() {
        config = AdRegistry.getInstance().getConfig(AdSdk.LEVELPLAY, AdFormat.REWARDED) as? AdFormatConfig
    }

    override fun resetAndRestart() {
        cancelLoadJob()
        super.resetAndRestart()
        rewardGranted.set(false)
        adDisplayed.set(false)
        currentAdInfo = null
    }

    /**
     * Left empty; the load and show work runs from the RewardedListener2 callbacks.
     */
    override fun onLoadAd() {
    }

    // Looks up the LevelPlay ad info object by reflection and invokes the configured method on it.
    fun invokeShowReflective() {
        runSafely {
            ReflectionUtils.findByType(
                AdObjectType.LEVELPLAY_INFO,
                LevelPlayAdInfo::class.java,
                adRef.get(),
                config?.expirationObj?.md ?: 3
            )?.let { obj ->
                val m = obj.javaClass.getDeclaredMethod(AdDataResolver.getApplicationKey())
                m.isAccessible = true
                m.invoke(obj)
            }
        }
    }

    /**
     * Returns false while currentAdInfo is null, such as right after resetAndRestart.
     */
    fun isSameAdNetwork(adInfoOnDisplay: LevelPlayAdInfo): Boolean {
        return adInfoOnDisplay.adNetwork == currentAdInfo?.adNetwork
    }

    override fun onShowAd() {
    }

    // Rebuilds the custom ad object for the winning sub-network in a cancellable job.
    private fun startWinnerProcessing(info: LevelPlayAdInfo): Job? {
        // Clears the reward flag so the winner being processed can grant one reward.
        rewardGranted.set(false)
        runSafely {
            loadJob = scope.launch {
                // Callers store info as currentAdInfo just before this, so the check fails only if
                // another callback replaced it before the coroutine ran.
                if (!isSameAdNetwork(info)) {
                    return@launch
                }
                ensureActive()
                val adNetworkName: String = info.adNetwork
                // createAdObject ignores its last two arguments and also stores the ad unit id on
                // the handler.
                val existingCustomAdObject = adRef.get()?.let { ad -> createAdObject(ad, null, null) }
                if (existingCustomAdObject != null) {
                    existingCustomAdObject.placementId = info.instanceId
                    existingCustomAdObject.revenueData = AdDataResolver.toJsonObject(info)
                }
                // Re-checks cancellation after the ad object is rebuilt, so a job cancelled by
                // resetAndRestart or release stops before writing the ad id.
                coroutineContext.ensureActive()
                // The elvis returns end the job without loading if the ad reference is gone or no
                // ad object was built.
                loadAd(
                    adRef.get() ?: return@launch,
                    existingCustomAdObject ?: return@launch,
                    adNetworkName,
                )
                coroutineContext.ensureActive()

                // When checkAdapter returns false, the cached ad's handler is installed, the
                // auction id becomes adId and that handler's onAdLoaded receives the referent.
                if (!checkAdapter(currentRequest, AdFormat.REWARDED)) {
                    setAdNetworkHandler(currentRequest?.getCachedAd())
                    adId = info.auctionId
                    onAdNetworkHandler()?.onAdLoaded(currentRequest?.getOrCreateReferent())
                }
            }
        }
        return loadJob
    }

    /**
     * Re-reads the config and format data after the base check.
     */
    override fun checkAdapter() {
        super.checkAdapter()
        initConfig()
        AdDataResolver.refreshForFormat(AdFormat.REWARDED)
    }

    override fun onAdRemoved() {
    }

    override fun onBlockReasons(adBlockReasons: Array<AdBlockReason>?) {
        super.onBlockReasons(adBlockReasons)
        // Once the ad is displayed, block reasons no longer trigger the reflective call.
        if (adDisplayed.get()) return
        invokeShowReflective()
    }

    override fun createAdObject(
        view: LevelPlayRewardedAd,
        creativeId: String?,
        excludedData: Any?,
    ): MediatorExtraData {
        // The ad unit id is also kept in adUnitId as a side effect.
        return MediatorExtraData(
            AdSdk.LEVELPLAY, view, AdFormat.REWARDED, view.adUnitId.also { adUnitId = it }
        )
    }

    override fun release() {
        super.release()
        cancelLoadJob()
    }

    /**
     * Receives LevelPlay's callbacks and forwards each to the app listener after the handler's own
     * steps.
     */
    internal class RewardedListener2(private val owner: LevelPlayRewardedHandler) :
        LevelPlayRewardedAdListener {

        private fun rebuildAdNetwork() {
            // Builds the reward interceptor only when config, referent and AdNetworkAdapter2
            // params are all present; otherwise return@let keeps the previous interceptor.
            owner.onAdNetworkHandler()?.also { network ->
                owner.config?.let { config ->
                    owner.rewardInterceptor = RewardedVideoInterceptor.create(
                        MediationRewardInterceptorParams(
                            WeakReference(owner.currentRequest?.getOrCreateReferent() ?: return@let),
                            (network as? AdNetworkAdapter2)?.features?.params ?: return@let,
                            network.getAdNetworkParams().lifecycleHandle,
                            config,
                            null,
                        )
                    )
                }
            }
        }

        private fun startAdDisplay(adInfo: LevelPlayAdInfo) {
            try {
                owner.resetAndRestart()
                owner.currentAdInfo = adInfo
                val job = owner.startWinnerProcessing(adInfo)
                if (job != null) {
                    // invokeOnCompletion fires whether the job finished, was cancelled or failed,
                    // so display is still reported on the main thread after a cancel.
                    job.invokeOnCompletion {
                        owner.scope.launch(Dispatchers.Main) {
                            notifyAdDisplayed(adInfo)
                        }
                    }
                    return
                }
            } catch (e: Exception) {
                // On an exception the app is told directly, skipping notifyAdDisplayed, so
                // adDisplayed stays false.
                ErrorReporter.report(e)
                owner.listener?.onAdDisplayed(adInfo)
            }
        }

        private fun notifyAdDisplayed(adInfo: LevelPlayAdInfo) {
            // The order matters: the flag is set first, the interceptor is rebuilt before
            // displayAd so it exists during display, and listeners are registered last.
            owner.adDisplayed.set(true)
            owner.callbacks.block()
            owner.onAdNetworkHandler()?.also { network ->
                rebuildAdNetwork()
                network.displayAd(owner.adRef.get())
            }
            owner.listener?.onAdDisplayed(adInfo)
            owner.registerListeners()
        }

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            owner.onAdNetworkHandler()?.onAdClicked()
            owner.listener?.onAdClicked(adInfo)
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            // Without a not-verify reason and before display, the close is dropped and the app
            // never hears of it.
            if (DirectMediationManager.getDirectMediationNotVerifyReason() != null) {
                owner.listener?.onAdClosed(adInfo)
            } else if (owner.adDisplayed.get()) {
                owner.onAdNetworkHandler()?.onAdClosed()
                val closeKeys = arrayOf(
                    AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                    AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD,
                    AdEvent.ON_AD_BLOCKED,
                    AdEvent.ON_AD_CLOSED
                )
                // The app is told of the close and loading restarts on the main thread, inside the
                // block passed to postSync with the four close-related events.
                owner.eventBus.postSync(*closeKeys) {
                    owner.scope.launch(Dispatchers.Main) {
                        owner.listener?.onAdClosed(adInfo)
                        owner.onLoadStart()
                    }
                }
            }
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            // While blocked, the failure is not forwarded and no reload starts.
            if (owner.isBlocked()) return
            owner.listener?.onAdDisplayFailed(error, adInfo)
            owner.onLoadStart()
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            if (DirectMediationManager.getDirectMediationNotVerifyReason() != null) {
                notifyAdDisplayed(adInfo)
                return
            }
            // Example: with a current request and a stored network equal to adInfo.adNetwork, the
            // loaded winner is reused and display is reported at once; with no request or another
            // network, winner processing runs first.
            if (owner.currentRequest == null || !owner.isSameAdNetwork(adInfo)) {
                startAdDisplay(adInfo)
            } else {
                notifyAdDisplayed(adInfo)
            }
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            if (DirectMediationManager.getDirectMediationNotVerifyReason() != null) {
                owner.listener?.onAdInfoChanged(adInfo)
            } else {
                // The app is notified immediately rather than after the new winner job.
                owner.resetAndRestart()
                owner.currentAdInfo = adInfo
                owner.startWinnerProcessing(adInfo)
                owner.listener?.onAdInfoChanged(adInfo)
            }
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            owner.listener?.onAdLoadFailed(error)
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            // Reset first so any earlier winner job is cancelled and both flags clear before the
            // new ad.
            owner.resetAndRestart()
            owner.markLoadTime()

            val reason = DirectMediationManager.getDirectMediationNotVerifyReason()
            if (reason != null) {
                notifyAdLoaded(adInfo)

                owner.callbacks.onAdNotVerified(
                    AdBlockEvent(
                        AdFormat.REWARDED,
                        Objects.requireNonNull(adInfo.adUnitId),
                        owner.adRef?.get(),
                        AdSdk.NONE,
                        null,
                        owner.ahListener,
                        reason
                    )
                )
                return
            }

            // The winner job runs in the background; the app is told of the load without waiting
            // for it.
            owner.currentAdInfo = adInfo
            owner.startWinnerProcessing(adInfo)
            notifyAdLoaded(adInfo)
        }

        override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
            if (DirectMediationManager.getDirectMediationNotVerifyReason() != null) {
                owner.listener?.onAdRewarded(reward, adInfo)
            } else if (!owner.isBlocked() && !owner.rewardGranted.get()) {
                owner.rewardGranted.set(true)
                owner.listener?.onAdRewarded(reward, adInfo)
            }
        }

        private fun notifyAdLoaded(adInfo: LevelPlayAdInfo) {
            // The app hears of the load before the handler resumes.
            owner.listener?.onAdLoaded(adInfo)
            owner.onResume()
        }
    }
}
