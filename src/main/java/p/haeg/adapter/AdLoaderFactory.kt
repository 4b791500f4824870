package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Builds the network adapter of a myTarget interstitial (InterstitialLoaderAdapter2's cached ad):
 * the myTarget interstitial controller, which watches the ad while myTarget's activity is on top.
 * There is no reader of a myTarget interstitial's own content, so the params get the handler of
 * content handed over as the ad's content handle, which the controller wraps the ad with.
 */
internal class AdLoaderFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        // Replaces any handle the params held, so the controller always wraps the ad with a
        // handler that reads no content.
        adNetworkParams.adHandle = NoOpAdHandler(AdFormat.INTERSTITIAL)
        return MyTargetInterstitialAdapter3(adNetworkParams)
    }
}
