package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.InterstitialAdUnit
import org.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener

/**
 * Handler of a Prebid interstitial (InterstitialAdUnit): the ad unit gets the handler's listener in
 * place of the app's, each loaded ad is checked by its Prebid network adapter before the app hears
 * of it, and every event is passed on to the app's listener.
 */
class PrebidInterstitialAdapter(mediationParams: MediationParams) :
    AbstractAdHandler<InterstitialAdUnit>(mediationParams) {

    /** The app's listener of the ad unit, given with the ad. */
    private var externalListener: InterstitialAdUnitListener? = null

    /**
     * A single listener serves the whole life of the handler, so the one set on the ad unit is the
     * same one createAdObject returns.
     */
    private val internalAdListener: InterstitialAdUnitListener = InnerAdListener()

    init {
        // Keep this below internalAdListener: properties and init blocks run in textual order, and
        // above it the listener would still be null during this call.
        runLoadCycle()
    }

    override fun onLoadAd() {
        // A listener of another type is dropped, which leaves no app listener to forward to.
        externalListener = mediationParams.listener as? InterstitialAdUnitListener
    }

    override fun onShowAd() {
        // This replaces the app's listener on the ad unit. detachListener puts the app's listener
        // back.
        adRef.get()?.setInterstitialAdUnitListener(internalAdListener)
    }

    override fun createAdObject(): InterstitialAdUnitListener = internalAdListener

    /**
     * Gives the app's listener back to the ad unit.
     */
    override fun detachListener() {
        // The app's listener is restored before the base detaches, so the app keeps getting the ad
        // unit's events once the handler lets go.
        adRef.get()?.setInterstitialAdUnitListener(externalListener)
        super.detachListener()
    }

    /**
     * Makes the network adapter of the loaded ad; when one is made, it takes the ad's events.
     */
    private fun verifyLoadedAd(adUnit: InterstitialAdUnit) {
        try {
            // The ad unit is the handler's own. Unlike the OpenWrap banner, it is not read from
            // the ad.
            val extraData = MediatorExtraData(AdSdk.PREBID, adUnit, AdFormat.INTERSTITIAL, adUnitId)
            loadAd(adUnit, extraData, "PrebidInterstitialAdapter")
            if (!checkAdapter(currentRequest, AdFormat.INTERSTITIAL)) {
                currentRequest?.let {
                    tryShow(it.getCachedAd())
                    adNetworkHandler?.onAdLoaded(it.getOrCreateReferent())
                }
            }
        } catch (e: Exception) {
            // A failure is logged and swallowed, so the app's onAdLoaded still runs after it.
            ErrorLogger.log(e)
        }
    }

    private inner class InnerAdListener : InterstitialAdUnitListener {

        override fun onAdLoaded(interstitialAdUnit: InterstitialAdUnit) {
            // What belonged to the previous ad is dropped before this one is checked.
            resetAndRestart()
            val reason = MibeFenInternal.directMediationNotVerifyReason
            // Without direct mediation verification the app still gets the ad, and the block
            // event is reported in place of the check.
            if (reason != null) {
                externalListener?.onAdLoaded(interstitialAdUnit)
                // adUnitId may be null here, and a null one is reported as empty.
                callbacks.onAdNotVerified(
                    AdBlockEvent(AdFormat.INTERSTITIAL, adUnitId.orEmpty(), interstitialAdUnit, AdSdk.NONE, null, ahListener, reason)
                )
                return
            }
            // The app hears of the ad on the main thread once the check has started.
            scope.launch {
                // verifyLoadedAd is not suspending, so the app hears of the ad only after the
                // check has returned or failed.
                verifyLoadedAd(interstitialAdUnit)
                withContext(Dispatchers.Main) {
                    externalListener?.onAdLoaded(interstitialAdUnit)
                }
            }
        }

        override fun onAdDisplayed(interstitialAdUnit: InterstitialAdUnit) {
            // The order is block, then the adapter's display, then the app's callback, and onPause
            // last.
            callbacks.block()
            adNetworkHandler?.displayAd(interstitialAdUnit)
            externalListener?.onAdDisplayed(interstitialAdUnit)
            onPause()
        }

        override fun onAdFailed(interstitialAdUnit: InterstitialAdUnit, exception: AdException) {
            externalListener?.onAdFailed(interstitialAdUnit, exception)
        }

        override fun onAdClicked(interstitialAdUnit: InterstitialAdUnit) {
            // adNetworkHandler is null when no adapter was made, and the app is told either way.
            adNetworkHandler?.onAdClicked()
            externalListener?.onAdClicked(interstitialAdUnit)
        }

        override fun onAdClosed(interstitialAdUnit: InterstitialAdUnit) {
            // The adapter is closed and then stopped, all before the app hears of the close.
            adNetworkHandler?.let {
                it.onAdClosed()
                it.onStop()
            }
            externalListener?.onAdClosed(interstitialAdUnit)
            // This runs after the app's close callback, so a new load cycle starts only once this
            // ad has fully closed.
            onLoadStart()
        }
    }
}
