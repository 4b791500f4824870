/*
 * Supplies AdCacheHolder with its parameters, the banner's adView as the ad object, no listener,
 * and a CachedAdHolder built from the same parameters.
 */
package p.haeg.adapter

internal class BannerAdNetworkDescriptor (private val adNetworkParams: AdParams):
    AdCacheHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun loadAdObject(): Any? = adNetworkParams.adView

    override fun createListener() = null

    override fun createCachedAd() = CachedAdHolder(adNetworkParams)
}
