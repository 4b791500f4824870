/*
 * Adapter whose cached ad is a GamBannerAdapter4 built from the shared params, whose loaded ad
 * object is simply the params' adView, and which creates no listener.
 */
package p.haeg.adapter

class FallbackAdNetworkAdapter(
    private val adNetworkParams: AdNetworkParams
) : AdCacheHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun loadAdObject(): Any? {
        adNetworkParams.mediatorExtraData.mediationSdk
        return adNetworkParams.adView
    }

    override fun createCachedAd(): AdListener2? {
        return GamBannerAdapter4(adNetworkParams)
    }

    override fun createListener(): Nothing? = null
}
