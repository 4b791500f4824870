package p.haeg.adapter

/**
 * Makes the controller of a Fyber rewarded ad that ironSource, LevelPlay or another mediation
 * serves, as the Fyber mediation's own factory does: the Fyber rewarded MRAID controller, with the
 * content handle stored on the params, which finds the ad's WebView once it has loaded.
 */
class IronSourceAdapterFactory {
    /**
     * Each call makes a fresh FyberAdapterFactory and hands it the params unchanged.
     */
    fun createAdapter(adNetworkParams: AdParams): AdListener2 = FyberAdapterFactory().createAdapter(adNetworkParams)
}
