/*
 * Mediates a Google AdMob rewarded interstitial through AbstractAdHandler. The inner load callback
 * stores the loaded ad on the referenced wrapper. A coroutine then builds MediatorExtraData,
 * tracks the response, passes it to loadAd and notifies the ad listener. When that coroutine
 * completes, a main-dispatcher step notifies the app's callback from mediationParams, attaches a
 * PaidEventForwarder, saves the ad's existing full-screen callback and installs
 * FullScreenCallback. FullScreenCallback relays show events to the ad listener and to the saved
 * callback. release clears the saved callback and the presenter around the superclass release.
 */
package p.haeg.adapter

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Objects

class RewardedInterstitialMediator(private val mediationParams: MediationParams) :
    AbstractAdHandler<AHAdmobRewardedInterstitialAd>(
        mediationParams
    ) {

    /**
     * The same instance is returned by both getLoadCallback and createAdObject.
     */
    private val loadCallback: InterstitialLoadCallback = InterstitialLoadCallback()
    private val showCallback: FullScreenCallback = FullScreenCallback()
    /**
     * Holds the callback the ad had before showCallback replaced it, so that each
     * FullScreenCallback event can still reach it.
     */
    var fullScreenCallback: FullScreenContentCallback? = null
    var presenter: PaidEventForwarder? = null

    override fun registerListeners() {
    }

    override fun getLoadCallback(): RewardedInterstitialAdLoadCallback {
        return loadCallback
    }

    override fun createAdObject(): RewardedInterstitialAdLoadCallback {
        return getLoadCallback()
    }


    override fun onLoadAd() {
    }

    /**
     * Installs showCallback only when an ad listener is set and the wrapper still holds an ad.
     * Otherwise the ad keeps its own callback.
     */
    override fun onShowAd() {
        if (getAdListener() != null) {
            adRef.get()?.rewardedInterstitialAd?.setFullScreenContentCallback(showCallback)
        }
    }

    private fun releasePresenter() {
        presenter?.release()
        presenter = null
    }

    /**
     * The saved callback is dropped before super.release runs, and the presenter is released after
     * it.
     */
    override fun release() {
        fullScreenCallback = null
        super.release()
        releasePresenter()
    }

    override fun createAdWrapper(
        baseAdObj: AHAdmobRewardedInterstitialAd,
        creativeId: String?,
        excludedData: Any?
    ): MediatorExtraData {
        // Expects the wrapper to already hold an ad. onAdLoaded stores one before it calls this
        // method.
        val rewardedInterstitialAd = baseAdObj.rewardedInterstitialAd
        adUnitId = rewardedInterstitialAd?.adUnitId
        return MediatorExtraData(
            AdSdk.ADMOB,
            rewardedInterstitialAd!!,
            AdFormat.REWARDED_INTERSTITIAL,
            rewardedInterstitialAd.adUnitId
        )
    }

    internal inner class InterstitialLoadCallback :
        RewardedInterstitialAdLoadCallback() {

        override fun onAdLoaded(interstitialAd: RewardedInterstitialAd) {
            super.onAdLoaded(interstitialAd)
            val originalListener =
                mediationParams.listener as? RewardedInterstitialAdLoadCallback
            val ncReason =
                MibeFenInternal.instance.getDirectMediationNotVerifyReason()
            // resetAndRestart and markLoaded run on every load, before either branch is chosen.
            resetAndRestart()
            markLoaded()
            // The mediation path is taken only when a wrapper is referenced and no not-verify
            // reason is returned. Otherwise the app's callback is told directly, and if a reason
            // exists, onAdNotVerified is reported with AdSdk.NONE.
            if (adRef.get() != null && ncReason == null) {
                callbacks?.setEnabled(true)
                adRef.get()?.rewardedInterstitialAd = interstitialAd
                var adapterName: String? = null
                val adapterResponseInfoList =
                    interstitialAd.responseInfo.adapterResponses

                // First adapter that answered without an error, AdMob otherwise
                for (adapterResponseInfo in adapterResponseInfoList) {
                    if (adapterResponseInfo.adError == null && !TextUtils.isEmpty(
                            adapterResponseInfo.adapterClassName
                        )
                    ) {
                        adapterName = adapterResponseInfo.adapterClassName
                        break
                    }
                }

                adapterName =
                    adapterName ?: AdSdk.ADMOB.getName()

                scope!!.launch {
                    val extraData = createAdWrapper(adRef.get()!!, null, null)

                    AdResponseTracker.trackResponseInfo(
                        interstitialAd.responseInfo,
                        extraData
                    )
                    AdResponseTracker.trackAd(
                        interstitialAd,
                        extraData,
                        adapterName
                    )
                    loadAd(interstitialAd, extraData, adapterName)
                    // When checkAdapter returns true, the coroutine stops before the listener is
                    // set and notified. invokeOnCompletion still runs the main-thread step.
                    if (checkAdapter(
                            currentRequest,
                            AdFormat.REWARDED_INTERSTITIAL
                        )
                    ) return@launch

                    setAdListener(currentRequest?.getCachedAd())
                    adId = interstitialAd.responseInfo.responseId
                    getAdListener()?.onAdLoaded(currentRequest?.getOrCreateReferent())
                }.invokeOnCompletion {
                    // Runs after the launch finishes, whether it returned early or threw. The
                    // finally makes flushPending run even if the app's onAdLoaded throws.
                    scope?.launch(Dispatchers.Main) {
                        try {
                            originalListener?.onAdLoaded(interstitialAd)
                        } finally {
                            callbacks?.flushPending()
                        }
                        attachPresenter(interstitialAd)
                        this@RewardedInterstitialMediator.onResume()
                        // Captured before onShowAd swaps in showCallback, so the app's callback
                        // stays reachable for forwarding.
                        fullScreenCallback = interstitialAd.fullScreenContentCallback
                        onShowAd()
                    }
                }

            } else {
                originalListener?.onAdLoaded(interstitialAd)
                if (ncReason != null) {
                    callbacks.onAdNotVerified(
                        AdBlockEvent(
                            AdFormat.REWARDED_INTERSTITIAL,
                            Objects.requireNonNull(
                                interstitialAd.adUnitId
                            ),
                            adRef.get(),
                            AdSdk.NONE,
                            null,
                            listener,
                            ncReason
                        )
                    )
                }
            }
        }

        private fun attachPresenter(ad: RewardedInterstitialAd) {
            // Reads and writes the ad's onPaidEventListener through the lambdas. It is kept in
            // presenter so that releasePresenter can release it.
            presenter = PaidEventForwarder(
                { ad.onPaidEventListener },
                { ad.onPaidEventListener = it },
                scope,
                dispatcher
            )
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            val originalListener =
                mediationParams.listener as? RewardedInterstitialAdLoadCallback
            originalListener?.onAdFailedToLoad(
                loadAdError
            )
        }
    }

    internal inner class FullScreenCallback : FullScreenContentCallback() {
        /**
         * Detaches showCallback from the ad, then drops the ad from the wrapper. Used after
         * dismissal and after a failed show.
         */
        fun clearAdReference() {
            adRef.get()?.rewardedInterstitialAd?.setFullScreenContentCallback(null)
            adRef.get()?.rewardedInterstitialAd = null
        }

        override fun onAdClicked() {
            super.onAdClicked()
            getAdListener()?.onAdClicked()
            fullScreenCallback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            getAdListener()?.onAdClosed()
            // The listener learns of the close immediately. Inside postSync, the handler restarts,
            // queues the forwarded dismissal plus onLoadStart on TaskExecutor, and clears the ad.
            // The queued task reads only fullScreenCallback, so clearing the ad does not affect
            // it.
            dispatcher?.postSync {
                resetAndRestart()
                TaskExecutor.execute { fullScreenContentCallback() }
                clearAdReference()
            }
        }

        /**
         * Declared as an extension on the mediator, so fullScreenCallback and onLoadStart resolve
         * to the outer class.
         */
        fun RewardedInterstitialMediator.fullScreenContentCallback() {
            fullScreenCallback?.onAdDismissedFullScreenContent()
            onLoadStart()
        }

        /**
         * A failed show is forwarded, the ad is cleared, and onLoadFinish ends the load cycle.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            fullScreenCallback?.onAdFailedToShowFullScreenContent(adError)
            clearAdReference()
            onLoadFinish()
        }

        override fun onAdImpression() {
            super.onAdImpression()
            fullScreenCallback?.onAdImpression()
        }

        /**
         * Blocks callbacks, hands the current ad to displayAd and forwards the event. onPause then
         * pairs with the onResume called when the ad loaded.
         */
        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            callbacks.block()
            getAdListener()?.displayAd(adRef.get()?.rewardedInterstitialAd)
            fullScreenCallback?.onAdShowedFullScreenContent()
            onPause()
        }
    }

}
