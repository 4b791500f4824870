/*
 * Stands between an InMobi rewarded ad and the app's listener. Each callback first tells the
 * blocking engine about load, display, click or close, then goes to the app's listener. onLoadAd
 * captures the app's listener, onShowAd installs inMobiListener on the ad, and detachListener puts
 * the captured listener back. externalListener carries the app's listener through these steps.
 */
package p.haeg.adapter

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * InMobi rewarded handler. An InMobi rewarded ad is an InMobiInterstitial, so as for the
 * interstitial the handler takes the app's listener off the ad (by reflection), puts its own in
 * its place, and gives the app's back when it is let go.
 */
class InMobiRewardedAdapter(mediationParams: MediationParams) : AbstractAdHandler<InMobiInterstitial>(mediationParams) {

    /**
     * Set by onLoadAd and cleared by detachListener; while it is null, callbacks reach only the
     * engine.
     */
    var externalListener: InterstitialAdEventListener? = null

    val inMobiListener: InterstitialAdEventListener = object : InterstitialAdEventListener() {
        override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
            resetAndRestart()
            markLoadTime()
            // A bid names the buyer that served the ad; otherwise InMobi did.
            val sdk = info.bidInfo?.optString("buyerName", AdSdk.INMOBI.name) ?: AdSdk.INMOBI.name
            val extraData = MediatorExtraData(AdSdk.INMOBI, ad, AdFormat.REWARDED)
            extraData.creativeId = info.creativeID
            loadAd(ad, extraData, sdk)
            // Only when checkAdapter returns false does the handler try to show the cached ad and
            // report the load; the app's listener hears of the load either way.
            if (!checkAdapter(currentRequest, AdFormat.REWARDED)) {
                tryShow(currentRequest?.getCachedAd())
                eventHandler?.onAdLoaded(ad)
            }
            externalListener?.onAdLoadSucceeded(ad, info)
        }

        override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            externalListener?.onAdLoadFailed(ad, status)
        }

        override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
            callbacks.block()
            eventHandler?.displayAd(ad)
            externalListener?.onAdDisplayed(ad, info)
        }

        override fun onAdDisplayFailed(ad: InMobiInterstitial) {
            externalListener?.onAdDisplayFailed(ad)
        }

        override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>?) {
            eventHandler?.onAdClicked()
            externalListener?.onAdClicked(ad, params)
        }

        override fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: Map<Any, Any>?) {
            externalListener?.onRewardsUnlocked(ad, rewards)
        }

        override fun onAdDismissed(ad: InMobiInterstitial) {
            // Close is reported before stop, and both happen only when an event handler exists.
            eventHandler?.let {
                it.onAdClosed()
                it.onStop()
            }
            externalListener?.onAdDismissed(ad)
        }
    }

    init {
        // This init block comes after the listener fields, and Kotlin runs initializers in order,
        // so both fields are set when runLoadCycle starts.
        runLoadCycle()
    }

    override fun onLoadAd() {
        // Captures the app's listener from the ad in adRef before onShowAd puts inMobiListener in
        // its place.
        externalListener = ReflectionUtils.createProxy(
            AdObjectType.INMOBI_INTERSTITIAL_LISTENER, InterstitialAdEventListener::class.java, adRef.get(), 3
        )
    }

    override fun onShowAd() {
        adRef.get()?.setListener(inMobiListener)
    }

    override fun detachListener() {
        // The captured listener goes back on the ad before the base class detaches, and the field
        // is cleared only afterwards.
        adRef.get()?.setListener(externalListener)
        super.detachListener()
        externalListener = null
    }

    /**
     * No listener object is handed out; onShowAd attaches inMobiListener to the ad itself.
     */
    override fun createAdObject(): Any? = null
}
