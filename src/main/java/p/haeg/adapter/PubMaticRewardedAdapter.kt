package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.pubmatic.sdk.openwrap.core.POBBidEvent

/**
 * Holds the OpenWrap (PubMatic) rewarded ad of a mediation: the ad object is the mediation's ad view, and its
 * controller is OpenWrapRewardedAdapter, with the content of the ad's OpenWrap bid (under MAX the bid event found in
 * the ad) as the params' ad handle, as PubMaticAdapterFactory gives a banner's. No listener is made.
 */
internal class PubMaticRewardedAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? {
        val ad = adNetworkParams.adView
        val max = adNetworkParams.mediatorExtraData.mediationSdk == AdSdk.MAX
        // Under MAX the bid event is searched for in the ad down to depth 1, under no cache key.
        // Otherwise the ad itself is taken as the bid event.
        val bidEvent = if (max) ReflectionUtils.findFirstObjectByType(POBBidEvent::class.java, ad, 1) else ad
        // When no POBBidEvent was found, bidContent gives NoOpAdHandler. The handle is set before
        // OpenWrapRewardedAdapter is built from the params.
        adNetworkParams.adHandle = PubMaticAdapterFactory.bidContent(bidEvent, AdFormat.REWARDED)
        return OpenWrapRewardedAdapter(adNetworkParams)
    }

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        // Under MAX the bid response is recorded again on every load of the ad object.
        if (adNetworkParams.mediatorExtraData.mediationSdk == AdSdk.MAX) recordMaxBidResponse()
        // The mediation's ad view is returned whether or not a bid response was found.
        return adNetworkParams.adView
    }

    /**
     * Under MAX the ad's bid response is the ad's data: found, it marks the params as mediated and
     * is kept; missing, both are cleared so no older data is used.
     */
    private fun recordMaxBidResponse() {
        val bidResponse = AppLovinHelper.getBidResponse(adNetworkParams.adView)
        adNetworkParams.setMediatorFlag(bidResponse != null)
        adNetworkParams.adData = bidResponse
    }
}
