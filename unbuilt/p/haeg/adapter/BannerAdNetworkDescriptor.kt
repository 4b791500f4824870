package p.haeg.adapter

/**
 * The cached ad object is the ad view from the params; no listener is created.
 */
internal class BannerAdNetworkDescriptor (override val adNetworkParams: AdParams):
    AdCacheHolder() {
    override fun loadAdObject(): Any? = adNetworkParams.adView

    override fun createListener() = null

    override fun createCachedAd() = CachedAdHolder(adNetworkParams)
}
