package p.haeg.adapter

/**
 * Holds the AppLovin rewarded ad of a mediation: the ad object is the mediation's ad view, and its
 * controller is ApplovinRewardedWrapper, which reads the ad's JSON and watches its player. No
 * listener is made.
 */
internal class AppLovinRewardedAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2 = ApplovinRewardedWrapper(adNetworkParams)

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? = adNetworkParams.adView
}
