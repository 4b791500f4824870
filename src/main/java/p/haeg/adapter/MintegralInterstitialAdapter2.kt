package p.haeg.adapter

/**
 * Holds the Mintegral interstitial ad of a mediation: the ad object is the mediation's ad view, and
 * its controller is the Mintegral full-screen controller (MintegralRewardedAdapter), which watches
 * every activity of Mintegral's ads, the interstitial ones among them (MintegralActivityRegistry),
 * and reads the ad's JSON from the web view of the activity that shows it. No listener is made.
 */
internal class MintegralInterstitialAdapter2(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    /**
     * Makes a new controller on every call, and it is the rewarded controller for interstitials as
     * well.
     */
    override fun createCachedAd(): AdListener2 = MintegralRewardedAdapter(adNetworkParams)

    /**
     * Typed Nothing?, so this holder can never return a listener.
     */
    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? = adNetworkParams.adView
}
