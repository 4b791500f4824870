/*
 * Picks the content reader for an AdMob interstitial by isReady, stores it as the params' ad
 * handle and returns the controller built on those params.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Makes the controller of an AdMob interstitial. A ready ad's content is read from its ad data,
 * any other from its ad view (MRAID, with the click URL of its SCAR redirect); the content is the
 * params' ad handle.
 */
class CachedAdFactory {
    fun create(adNetworkParams: AdParams): AdListener2 {
        // Both readers hold their target only through a WeakReference, so tracking does not keep
        // the ad data or the view alive.
        val loader = if (adNetworkParams.isReady()) {
            AdMobInterstitialAdapter3(adNetworkParams.mediatorExtraData.mediationSdk).apply {
                trackAdView(WeakReference(adNetworkParams.adData))
            }
        } else {
            MraidDataExtractor(
                adNetworkParams.mediatorExtraData.mediationSdk,
                AdFormat.INTERSTITIAL,
                AdObjectType.ADMOB_INTERSTITIAL_JSON,
                adNetworkParams.bidder,
            ).apply {
                trackAdView(WeakReference(adNetworkParams.adView))
            }
        }
        // Set on the params before they are passed to AdMobInterstitialAd.
        adNetworkParams.adHandle = loader
        return AdMobInterstitialAd(adNetworkParams)
    }
}
