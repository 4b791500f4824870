/*
 * Connects a Yandex rewarded ad's load and show callbacks to this SDK's ad handler.
 * internalListener, returned by createAdObject, receives the load result. Failures are logged and
 * passed to the publisher's listener. A loaded ad is stored weakly, given eventListener, and
 * handed to a coroutine that builds the cached adapter. The publisher's onAdLoaded is sent on the
 * main thread only after that coroutine ends. eventListener then passes shown, dismissed and
 * clicked events to adNetworkHandler.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YandexRewardedMediator(mediationParams: MediationParams) : AbstractAdHandler<RewardedAd>(mediationParams) {

    /**
     * Null when the mediation listener is not a RewardedAdLoadListener; every forward to it is
     * then skipped.
     */
    private var loadListener: RewardedAdLoadListener? = mediationParams.listener as? RewardedAdLoadListener

    // Initial setup
    init {
        // Runs before internalListener and eventListener below are initialised, since Kotlin
        // initialises in declaration order; loadListener above is already set.
        runLoadCycle()
    }

    override fun onLoadAd() {
    }

    override fun onShowAd() {
    }

    val internalListener: RewardedAdLoadListener = object : RewardedAdLoadListener {
        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            // Load failures are logged and passed on to loadListener.
            ErrorReporter.logError("Yandex onAdFailedToLoad -> " + adRequestError.code + " | " + adRequestError.adUnitId)
            loadListener?.onAdFailedToLoad(adRequestError)
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            resetAndRestart()
            // Held weakly, so the ad may be gone by the time show events read it, and displayAd
            // then receives null.
            adRef = WeakReference(rewardedAd)
            rewardedAd.setAdEventListener(eventListener)
            // Also stores the ad unit id in adUnitId as a side effect.
            val adInfo = buildAdInfo(adRef?.get() as RewardedAd?, null, null)

            val request = createTask(rewardedAd, adInfo, TAG)
            request.lifecycleHandle.launch {
                val cacheHolder = AdNetworkFactory2.createAdapter(request)
                currentRequest = cacheHolder
                // When checkAdapter reports true, the coroutine ends early and leaves
                // adNetworkHandler unchanged; the completion handler still runs.
                if (checkAdapter(cacheHolder, AdFormat.REWARDED)) {
                    return@launch
                }
                adNetworkHandler = cacheHolder!!.getCachedAd()
                adNetworkHandler?.onAdLoaded(cacheHolder.getOrCreateReferent())
            }.invokeOnCompletion {
                // The completion handler fires whether the job finished, returned early or failed,
                // and it may run on any thread, hence the switch to Main before calling the
                // publisher.
                CoroutineScopes.sharedScope.launch(Dispatchers.Main) {
                    loadListener?.onAdLoaded(rewardedAd)
                }
            }
        }
    }

    val eventListener: RewardedAdEventListener = object : RewardedAdEventListener {
        override fun onAdShown() {
            adNetworkHandler?.displayAd(adRef?.get())
            ErrorReporter.log("Yandex onAdShown")
        }

        // Show failures, impressions and rewards are only logged, not passed to adNetworkHandler.
        override fun onAdFailedToShow(adError: AdError) {
            ErrorReporter.log("Yandex onAdFailedToShow")
        }

        override fun onAdDismissed() {
            adNetworkHandler?.onAdClosed()
            ErrorReporter.log("Yandex onAdDismissed")
        }

        override fun onAdClicked() {
            adNetworkHandler?.onAdClicked()
            ErrorReporter.log("Yandex onAdClicked")
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
            ErrorReporter.log("Yandex onAdImpression")
        }

        override fun onRewarded(reward: Reward) {
            ErrorReporter.log("Yandex onRewarded -> " + reward.amount + " | " + reward.type)
        }
    }

    // Provides the internal load listener
    override fun createAdObject(): RewardedAdLoadListener? {
        return internalListener
    }

    // Register event listeners on the loaded ad
    override fun registerListeners() {
        // Nothing to register for Yandex, listeners are set during load
    }

    // Build extra data for ad info
    override fun buildAdInfo(rewardedAd: RewardedAd?, creativeId: String?, excludedData: Any?): MediatorExtraData {
        adUnitId = rewardedAd?.adInfo?.adUnitId
        // Requires a non-null ad; the non-null assertion on rewardedAd throws for a null one.
        return MediatorExtraData(
            AdSdk.YANDEX,
            rewardedAd!!,
            AdFormat.REWARDED,
            adUnitId
        )
    }

    companion object {
        private const val TAG = "YandexMediationAdapter"
    }



}
