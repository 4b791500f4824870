/*
 * Builds an ad payload from the request parameters and loads it from a weak reference to either
 * the ad data or the ad view. It then picks an adapter class from the payload's detected data
 * type.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

class AdNetworkFactory5 : AdNetworkFactory3 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2? {
        val adHandle = when {
            adNetworkParams.isReady() -> AdPayload(AdFormat.INTERSTITIAL)
            else -> AdPayloadForFormat(adNetworkParams.mediatorExtraData.adUnitId())
        }
        adHandle.loadFromAdView(
            WeakReference(
                if (adNetworkParams.isReady()) adNetworkParams.adData
                else adNetworkParams.adView
            )
        )

        // A non-null bidder() result is stored on the parameters and ends adapter creation with
        // null, before adHandle is attached to the parameters.
        adHandle.bidder()?.also { adError ->
            adNetworkParams.bidder = adError
            return null
        }
        adNetworkParams.adHandle = adHandle
        return when (adHandle.getAdDataType()) {
            AdDataType.JSON -> UnityInterstitialAdapter(adNetworkParams)
            AdDataType.VAST -> VastInterstitialAdapter(adNetworkParams)
            AdDataType.MRAID, AdDataType.UNKNOWN -> UnityInterstitialAd(adNetworkParams)
        }
    }
}
