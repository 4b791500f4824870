package p.haeg.adapter

/**
 * Makes the controller of a Fyber rewarded ad that ironSource or LevelPlay mediates: the Fyber
 * rewarded MRAID controller, which finds the ad's WebView once it has loaded.
 */
class IronSourceAdapterFactory {
    fun createAdapter(adNetworkParams: AdParams): AdListener2 = RewardedMraidAd(adNetworkParams)
}
