package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Builds the network adapter of a Fyber rewarded ad that the Fyber mediation reports available:
 * the Fyber rewarded MRAID controller, the one adapter Fyber rewarded ads have. The controller reads
 * the ad's page from its WebView, so the content handle on the params reads nothing from the ad.
 */
internal class FyberAdapterFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        // Set before the controller is built, so the handle is in place when the params are read.
        adNetworkParams.adHandle = NoOpAdHandler(AdFormat.REWARDED)
        return RewardedMraidAd(adNetworkParams)
    }
}
