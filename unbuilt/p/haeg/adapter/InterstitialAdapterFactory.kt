package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

class InterstitialAdapterFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdController {

        val loader =
            if (adNetworkParams.isReady()) {
                // A ready ad is tracked through its ad data, otherwise through its ad view; the
                // chosen loader decides which controller is returned.
                AdMarkupData(AdFormat.INTERSTITIAL).apply {
                    trackAdView(WeakReference(adNetworkParams.getAdData()))
                }
            } else {
                VungleMetaDataExtractor(AdFormat.INTERSTITIAL).apply {
                    trackAdView(WeakReference(adNetworkParams.getAdView()))
                }
            }

        // The handle is stored before the controller is built so that the controller can read it
        // from the params.
        adNetworkParams.setAdHandle(loader)

        return when (loader.getDataType()) {
            AdDataType.JSON,
            -> VungleInterstitialJsonAd(adNetworkParams)

            else -> VungleInterstitialAd(adNetworkParams)
        }
    }
}
