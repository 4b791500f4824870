package p.haeg.adapter

class FallbackAdNetworkAdapter(
    override val adNetworkParams: AdNetworkParams
) : AdCacheHolder() {

    /**
     * Reads the mediation SDK without using it; the ad view itself is always the ad object.
     */
    override fun loadAdObject(): Any? {
        adNetworkParams.mediatorExtraData.mediationSdk
        return adNetworkParams.adView
    }

    override fun createCachedAd(): GamBannerAdapter4 {
        return GamBannerAdapter4(adNetworkParams)
    }

    override fun createListener(): Nothing? = null
}
