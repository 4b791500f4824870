package p.haeg.adapter

/**
 * Builds the network adapter of a Fyber interstitial that a mediation served: the controller that
 * verifies the ad's view with the features of the params' network and format (WebViewAdapter), as
 * Fyber keeps no interstitial config of its own.
 */
internal class FyberInterstitialFactory : AdapterFactory2 {

    /**
     * Each call builds a new WebViewAdapter, so no adapter is shared between ads.
     */
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 = WebViewAdapter(adNetworkParams)
}
