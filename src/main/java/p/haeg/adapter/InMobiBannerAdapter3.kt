package p.haeg.adapter

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Stands in for the app's InMobi banner listener ([createAdObject]): each callback first informs
 * the network adapter of the banner, when one exists, and then goes on to the app's listener.
 */
class InMobiBannerAdapter3(mediationParams: MediationParams) : AbstractAdHandler<InMobiBanner>(mediationParams) {

    /** The app's own listener; null leaves every callback unforwarded. */
    val externalListener: BannerAdEventListener? = mediationParams.publisherListener as BannerAdEventListener?

    val inMobiListener: BannerAdEventListener = object : BannerAdEventListener() {
        override fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {
            resetAndRestart()
            markLoadTime()
            // A bid names the buyer that served the ad; otherwise InMobi did.
            val sdk = info.bidInfo?.optString("buyerName", AdSdk.INMOBI.name) ?: AdSdk.INMOBI.name
            val extraData = MediatorExtraData(AdSdk.INMOBI, ad, AdFormat.BANNER)
            extraData.creativeId = info.creativeID
            loadAd(ad, extraData, sdk)
            // The handler tries to show the ad and reports the load only when checkAdapter returns
            // false.
            if (!checkAdapter(currentRequest, AdFormat.BANNER)) {
                tryShow(currentRequest?.getCachedAd())
                eventHandler?.onAdLoaded(ad)
            }
            // The app hears of the load last, after the checks have run.
            externalListener?.onAdLoadSucceeded(ad, info)
        }

        override fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
            externalListener?.onAdLoadFailed(ad, status)
        }

        override fun onAdClicked(ad: InMobiBanner, params: Map<Any, Any>?) {
            eventHandler?.onAdClicked()
            externalListener?.onAdClicked(ad, params)
        }

        override fun onAdDismissed(ad: InMobiBanner) {
            eventHandler?.onStop()
            externalListener?.onAdDismissed(ad)
        }

        override fun onAdImpression(ad: InMobiBanner) {
            // Impressions reach only the app's listener.
            externalListener?.onAdImpression(ad)
        }
    }

    init {
        // This runs at construction, and inMobiListener is declared above it, so the listener is
        // already set when the cycle starts.
        runLoadCycle()
    }

    override fun onLoadAd() {}

    override fun onShowAd() {}

    override fun createAdObject(): Any = inMobiListener
}
