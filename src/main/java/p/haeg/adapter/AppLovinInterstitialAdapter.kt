package p.haeg.adapter

/**
 * Holds the AppLovin interstitial ad of a mediation: the ad object is the mediation's ad view, and
 * its controller is AppLovinInterstitialAd, which reads the ad's JSON. No listener is made.
 */
internal class AppLovinInterstitialAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2 = AppLovinInterstitialAd(adNetworkParams)

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? = adNetworkParams.adView
}
