package p.haeg.adapter

/**
 * The banner of Digital Turbine (Fyber) in AdNetworkFactory2's banner table: the SDK follows no
 * Fyber banner, so the holder keeps the ad view of the params and makes no controller.
 */
internal class DTBBannerNetworkVoid(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    override fun loadAdObject(): Any? = adNetworkParams.adView

    /**
     * No cached ad and no listener, so nothing follows this banner. Its ad view is still returned
     * as the ad object.
     */
    override fun createCachedAd(): Nothing? = null

    override fun createListener(): Nothing? = null
}
