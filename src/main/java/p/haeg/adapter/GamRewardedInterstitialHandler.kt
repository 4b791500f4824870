/*
 * Connects a Google Ad Manager rewarded interstitial to the SDK's handler flow. On load, the ad is
 * either passed straight to the publisher with a not-verified event, or stored in the wrapped ad
 * object. In that case a coroutine tracks the ad and notifies listeners, and the main thread then
 * calls the publisher's load callback and installs the full-screen relay. The relay forwards show,
 * impression, click and failure events to the publisher's own full-screen callback captured at
 * load. It clears the stored ad on dismissal or show failure.
 */
package p.haeg.adapter

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.gam.rewardedinterstitial.AHGAMRewardedInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GamRewardedInterstitialHandler(mediationParams: MediationParams) :
    AbstractAdHandler<AHGAMRewardedInterstitialAd>(mediationParams) {

    /**
     * Assigned in init. Its listener is cast to the publisher's load callback on both load and
     * failure, so a listener of another type receives nothing.
     */
    private val params: MediationParams
    private val loadCallback = LoadCallback()
    private val fullScreenCallback = FullScreenCallback()
    /**
     * Created by registerAd after a verified load and released in release().
     */
    private var pendingAd: PaidEventForwarder? = null

    /**
     * Holds the publisher's callback taken from the loaded ad, so the relay can still pass events
     * to it after onShowAd replaces the ad's callback.
     */
    var contentCallback: FullScreenContentCallback? = null

    override fun onLoadAd() {}
    /**
     * Installs the relay only when adListener is set; otherwise the ad keeps the callback the
     * publisher gave it.
     */
    override fun onShowAd() {
        if (adListener != null) {
            val rewardedInterstitialAd = adRef.get()?.rewardedInterstitialAd
            rewardedInterstitialAd?.fullScreenContentCallback = fullScreenCallback
        }
    }

    private fun releasePendingAd() {
        pendingAd?.release()
        pendingAd = null
    }

    /**
     * Also stores adUnitId as a side effect. requireNonNull throws when the wrapped object holds
     * no ad, so this must run after setRewardedInterstitialAd.
     */
    override fun buildAdInfo(
        view: AHGAMRewardedInterstitialAd,
        creativeId: String?,
        excludedData: Any?,
    ): MediatorExtraData {
        val rewardedInterstitialAd = view.rewardedInterstitialAd
        adUnitId = rewardedInterstitialAd?.adUnitId
        return MediatorExtraData(
            AdSdk.GAM,
            Objects.requireNonNull(rewardedInterstitialAd),
            AdFormat.REWARDED_INTERSTITIAL,
            rewardedInterstitialAd!!.adUnitId
        )
    }

    private inner class LoadCallback : RewardedInterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: RewardedInterstitialAd) {
            super.onAdLoaded(ad)
            resetAndRestart()

            markLoadTime()

            // The safe cast yields null for a listener of any other type, and the calls below are
            // then skipped.
            val callback = params.listener as? RewardedInterstitialAdLoadCallback
            val mMibeFenInternal = MibeFenInternal.instance
            val directMediationNotVerifyReason =
                mMibeFenInternal.directMediationNotVerifyReason
            // A non-null reason means direct mediation is not verified. No tracking, relay or
            // paid-event forwarding is set up on this path.
            if (directMediationNotVerifyReason != null) {
                // Direct mediation is not verified: hand the ad to the publisher unchecked
                callback?.onAdLoaded(ad)
                callbacks?.onAdNotVerified(
                    AdBlockEvent(
                        AdFormat.REWARDED_INTERSTITIAL,
                        Objects.requireNonNull(ad.adUnitId),
                        adRef?.get(), AdSdk.NONE, null, ahListener,
                        directMediationNotVerifyReason
                    )
                )
            } else {
                callbacks?.setEnabled(true)
                adRef.get()?.setRewardedInterstitialAd(ad)
                // First adapter that served the ad without error
                var adapterName: String? = null
                // Example: if the first response has an error and the second has class name X, X
                // is chosen. If no response qualifies, the GAM name is used instead.
                for (response in ad.responseInfo.adapterResponses) {
                    if (response.adError == null && !TextUtils.isEmpty(response.adapterClassName)) {
                        adapterName = response.adapterClassName
                        break
                    }
                }

                if (adapterName == null) {
                    adapterName = AdSdk.GAM.getName()
                }

                val finalAdapterName = adapterName
                scope.launch {
                    val extraData = buildAdInfo(adRef.get()!!, null, null)
                    AdResponseTracker.trackResponse(ad.responseInfo, extraData)
                    AdResponseTracker.trackAd(ad, extraData, finalAdapterName)

                    loadAd(ad, extraData, finalAdapterName)
                    // A true result stops before the listener is attached and adListener is
                    // notified; the completion handler below still runs.
                    if (checkAdapter(currentRequest, AdFormat.REWARDED_INTERSTITIAL)) return@launch

                    attachListener(currentRequest?.getCachedAd())
                    adId = ad.responseInfo.responseId

                    if (adListener != null) {
                        adListener!!.onAdLoaded(currentRequest?.getOrCreateReferent())
                    }
                }.invokeOnCompletion {
                    scope.launch(Dispatchers.Main) {
                        try {
                            callback?.onAdLoaded(ad)
                        } finally {
                            callbacks?.flushPending()
                        }
                        onResume()
                        registerAd(ad)
                        // Order matters. The callback must be captured before onShowAd overwrites
                        // it with the relay, or the relay would forward events to itself when the
                        // wrapped ad is this same ad.
                        contentCallback = ad.fullScreenContentCallback
                        onShowAd()
                    }
                }
            }
        }

        /**
         * Only forwarded to the publisher; no handler state is changed.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            val callback = params.listener as? RewardedInterstitialAdLoadCallback

            callback?.onAdFailedToLoad(loadAdError)
        }

        private fun registerAd(ad: RewardedInterstitialAd) {
            // Gets and sets the ad's paid-event listener through lambdas, so the forwarder can
            // work with the listener without holding the ad's type.
            pendingAd = PaidEventForwarder(
                { ad.onPaidEventListener },
                { listener -> ad.setOnPaidEventListener(listener) },
                scope,
                dispatcher
            )
        }
    }

    private inner class FullScreenCallback : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            adListener?.onAdClosed()
            // Reset and clearing run inside the dispatcher's synchronous post. The publisher's
            // dismissal and onLoadStart are posted separately through ThreadUtils.
            dispatcher?.postSync {
                resetAndRestart()
                ThreadUtils.post { notifyDismissed(this@GamRewardedInterstitialHandler) }
                clearAd()
            }
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            contentCallback?.onAdFailedToShowFullScreenContent(adError)

            // The failed ad is dropped and the load flow is marked finished.
            clearAd()

            onLoadFinish()
        }

        override fun onAdImpression() {
            super.onAdImpression()
            contentCallback?.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            // This throws if callbacks is null.
            callbacks!!.block()

            if (adListener != null) {
                val rewardedInterstitialAd = adRef.get()?.rewardedInterstitialAd
                adListener!!.displayAd(rewardedInterstitialAd)
            }

            contentCallback?.onAdShowedFullScreenContent()
            // Pairs with the onResume called after load.
            onPause()
        }

        override fun onAdClicked() {
            super.onAdClicked()
            contentCallback?.onAdClicked()
        }

        /**
         * Detaches the relay before dropping the ad, so the discarded ad no longer reports into
         * this handler.
         */
        private fun clearAd() {
            val rewardedInterstitialAd = adRef.get()?.rewardedInterstitialAd
            rewardedInterstitialAd?.fullScreenContentCallback = null

            adRef.get()?.setRewardedInterstitialAd(null)
        }

        private fun notifyDismissed(handler: GamRewardedInterstitialHandler) {
            handler.contentCallback?.onAdDismissedFullScreenContent()
            handler.onLoadStart()
        }
    }

    init {
        this.params = mediationParams
    }

    override fun registerListeners() {}
    /**
     * Clearing contentCallback first means events relayed after release find no publisher
     * callback.
     */
    override fun release() {
        contentCallback = null
        super.release()
        releasePendingAd()
    }

    override fun getLoadCallback(): RewardedInterstitialAdLoadCallback {
        return loadCallback
    }

    /**
     * Returns the same callback instance on every call.
     */
    override fun createAdObject(): RewardedInterstitialAdLoadCallback {
        return getLoadCallback()
    }
}
