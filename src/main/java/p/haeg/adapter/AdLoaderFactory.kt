package p.haeg.adapter

/**
 * Builds the network adapter of a myTarget interstitial (InterstitialLoaderAdapter2's cached ad):
 * the myTarget interstitial controller, which watches the ad while myTarget's activity is on top.
 */
internal class AdLoaderFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 = MyTargetInterstitialAdapter3(adNetworkParams)
}
