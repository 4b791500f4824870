package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

/**
 * Holds the Yandex rewarded ad of a mediation: the ad object is the mediation's ad view, and its
 * controller is the one AdNetworkAdapterFactory picks by the ad's data (ready or VAST). No listener is made.
 */
internal class YandexRewardedAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? = AdNetworkAdapterFactory().createAdapter(adNetworkParams)

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        // Only MAX-mediated ads touch the params here. Under any other mediation, the mediator
        // flag and ad data stay as they came.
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
        // These are the same steps as YandexConfigLoader.configure, and the two must be kept in
        // step.
        adNetworkParams.adData = bidResponse
    }
}
