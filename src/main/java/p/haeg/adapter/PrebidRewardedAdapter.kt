package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.RewardedAdUnit
import org.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener

/**
 * Handler of a Prebid rewarded ad (RewardedAdUnit): the ad unit gets the handler's listener in
 * place of the app's, each loaded ad is checked by its Prebid network adapter before the app hears
 * of it, and every event is passed on to the app's listener.
 */
class PrebidRewardedAdapter(mediationParams: MediationParams) :
    AbstractAdHandler<RewardedAdUnit>(mediationParams) {

    /** The app's listener of the ad unit, given with the ad. */
    private var externalListener: RewardedAdUnitListener? = null

    private val internalAdListener: RewardedAdUnitListener = InnerAdListener()

    init {
        // runLoadCycle starts from init, after externalListener and internalAdListener above are
        // already set.
        runLoadCycle()
    }

    override fun onLoadAd() {
        // A listener of any other type leaves externalListener null, so events then reach only the
        // handler's side.
        externalListener = mediationParams.listener as? RewardedAdUnitListener
    }

    override fun onShowAd() {
        // Set at show time. It replaces whatever listener the ad unit held until detachListener
        // gives the app's back.
        adRef.get()?.setRewardedAdUnitListener(internalAdListener)
    }

    /**
     * The handler's own listener stands as the ad object.
     */
    override fun createAdObject(): RewardedAdUnitListener = internalAdListener

    /**
     * Gives the app's listener back to the ad unit.
     */
    override fun detachListener() {
        // The app's listener goes back on the ad unit before the base class detaches.
        adRef.get()?.setRewardedAdUnitListener(externalListener)
        super.detachListener()
    }

    /**
     * Makes the network adapter of the loaded ad; when one is made, it takes the ad's events.
     */
    private fun verifyLoadedAd(adUnit: RewardedAdUnit) {
        // Any failure is logged and not rethrown, so the caller still tells the app that the ad
        // loaded.
        try {
            val extraData = MediatorExtraData(AdSdk.PREBID, adUnit, AdFormat.REWARDED, adUnitId)
            loadAd(adUnit, extraData, "PrebidRewardedAdapter")
            // When checkAdapter gives false for the request, its cached ad is tried and its
            // referent is reported loaded to the network handler. With no request, nothing
            // happens.
            if (!checkAdapter(currentRequest, AdFormat.REWARDED)) {
                currentRequest?.let {
                    tryShow(it.getCachedAd())
                    adNetworkHandler?.onAdLoaded(it.getOrCreateReferent())
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private inner class InnerAdListener : RewardedAdUnitListener {

        override fun onAdLoaded(rewardedAdUnit: RewardedAdUnit) {
            // What belonged to the previous ad is dropped before this one is checked.
            resetAndRestart()
            val reason = MibeFenInternal.directMediationNotVerifyReason
            // Without direct mediation verification the app still gets the ad, and the block
            // event is reported in place of the check.
            if (reason != null) {
                externalListener?.onAdLoaded(rewardedAdUnit)
                callbacks.onAdNotVerified(
                    AdBlockEvent(AdFormat.REWARDED, adUnitId.orEmpty(), rewardedAdUnit, AdSdk.NONE, null, ahListener, reason)
                )
                return
            }
            // The app hears of the ad on the main thread once the check has started.
            scope.launch {
                verifyLoadedAd(rewardedAdUnit)
                // verifyLoadedAd has returned, or logged its failure, before the switch to main.
                withContext(Dispatchers.Main) {
                    externalListener?.onAdLoaded(rewardedAdUnit)
                }
            }
        }

        override fun onAdDisplayed(rewardedAdUnit: RewardedAdUnit) {
            // Blocking comes first, then the network handler and the app hear of the display.
            // onPause runs after both.
            callbacks.block()
            adNetworkHandler?.displayAd(rewardedAdUnit)
            externalListener?.onAdDisplayed(rewardedAdUnit)
            onPause()
        }

        /**
         * Failures reach only the app's listener; the network handler is not told.
         */
        override fun onAdFailed(rewardedAdUnit: RewardedAdUnit, exception: AdException) {
            externalListener?.onAdFailed(rewardedAdUnit, exception)
        }

        override fun onAdClicked(rewardedAdUnit: RewardedAdUnit) {
            adNetworkHandler?.onAdClicked()
            externalListener?.onAdClicked(rewardedAdUnit)
        }

        override fun onAdClosed(rewardedAdUnit: RewardedAdUnit) {
            // The network handler is closed and stopped before the app hears of the close.
            // onLoadStart runs last.
            adNetworkHandler?.let {
                it.onAdClosed()
                it.onStop()
            }
            externalListener?.onAdClosed(rewardedAdUnit)
            onLoadStart()
        }

        override fun onUserEarnedReward(rewardedAdUnit: RewardedAdUnit) {
            externalListener?.onUserEarnedReward(rewardedAdUnit)
        }
    }
}
