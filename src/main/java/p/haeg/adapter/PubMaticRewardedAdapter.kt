package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

/**
 * Holds the OpenWrap (PubMatic) rewarded ad of a mediation: the ad object is the mediation's ad view, and its
 * controller is OpenWrapRewardedAdapter. No listener is made.
 */
internal class PubMaticRewardedAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? = OpenWrapRewardedAdapter(adNetworkParams)

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        if (adNetworkParams.mediatorExtraData.mediationSdk == AdSdk.MAX) recordMaxBidResponse()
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
