package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Builds the controller of a Vungle rewarded ad, as InterstitialAdapterFactory does for the Vungle
 * interstitial: a ready ad is read from its markup, any other from the Vungle ad's metadata; the
 * reader becomes the ad handle, and its data type picks the controller (JSON for the JSON one,
 * anything else for the MRAID one).
 */
class AdViewFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val loader =
            if (adNetworkParams.isReady()) {
                AdMarkupData(AdFormat.REWARDED).apply {
                    trackAdView(WeakReference(adNetworkParams.adData))
                }
            } else {
                VungleMetaDataExtractor(AdFormat.REWARDED).apply {
                    trackAdView(WeakReference(adNetworkParams.adView))
                }
            }

        // Set before the controller is built, which reads it from the params.
        adNetworkParams.adHandle = loader
        // Only JSON gets the JSON controller; every other type, an unknown one too, gets the MRAID
        // controller.
        return when (loader.getDataType()) {
            AdDataType.JSON -> VungleRewardedAdNetwork(adNetworkParams)
            else -> VungleRewardedAd(adNetworkParams)
        }
    }
}
