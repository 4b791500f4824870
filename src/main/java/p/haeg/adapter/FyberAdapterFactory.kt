package p.haeg.adapter

/**
 * Builds the network adapter of a Fyber rewarded ad that the Fyber mediation reports available:
 * the Fyber rewarded MRAID controller, the one adapter Fyber rewarded ads have.
 */
internal class FyberAdapterFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 = RewardedMraidAd(adNetworkParams)
}
