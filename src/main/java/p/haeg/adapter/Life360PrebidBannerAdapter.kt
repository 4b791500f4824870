package p.haeg.adapter

/**
 * The banner of Life360's Prebid SDK, a Prebid rendering banner view: its controller is the one
 * the Prebid banner factory picks for the bid in the view (AdNetworkFactory2's PREBID banner), made
 * on first use. The ad object is the ad view of the params.
 */
internal class Life360PrebidBannerAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    /**
     * The view on the params stands as the ad object; nothing else of the ad is read here.
     */
    override fun loadAdObject(): Any? = adNetworkParams.adView

    override fun createCachedAd(): AdListener2 = PangleRewardedAdapterFactory().createAdapter(adNetworkParams)

    /** A banner has no native listener. */
    override fun createListener(): Nothing? = null
}
