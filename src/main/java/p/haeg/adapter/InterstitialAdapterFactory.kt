/*
 * Picks a loader for an interstitial ad, stores it on the params and returns a controller that
 * matches its data type. Ready params give an AdMarkupData that weakly tracks the ad data;
 * otherwise a VungleMetaDataExtractor weakly tracks the ad view. JSON data gives a
 * VungleInterstitialJsonAd, and any other type gives a VungleInterstitialAd.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

class InterstitialAdapterFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {

        val loader =
            if (adNetworkParams.isReady()) {
                AdMarkupData(AdFormat.INTERSTITIAL).apply {
                    trackAdView(WeakReference(adNetworkParams.adData))
                }
            } else {
                VungleMetaDataExtractor(AdFormat.INTERSTITIAL).apply {
                    trackAdView(WeakReference(adNetworkParams.adView))
                }
            }

        adNetworkParams.adHandle = loader
        return when (loader.getDataType()) {
            AdDataType.JSON,
            -> VungleInterstitialJsonAd(adNetworkParams)

            else -> VungleInterstitialAd(adNetworkParams)
        }
    }
}
