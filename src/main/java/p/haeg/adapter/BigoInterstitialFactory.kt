/*
 * Builds the interstitial adapter for a Bigo ad. It picks a data handler by whether the params
 * report ready, stores that handler on the params as adHandle, then chooses the adapter class from
 * the handler's data type.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

class BigoInterstitialFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val cache = AdRegistry.instance().findAdapter(
            adSdk = AdSdk.BIGO_ADS,
            AdFormat.INTERSTITIAL
        ) as AdNetworkConfig

        // Ready params bind adData to a response parser; otherwise a handler built with the Bigo
        // VAST and MRAID ids binds the ad view.
        val dataHandler: AdContentBase<*> = if (adNetworkParams.isReady()) {
            AdResponseParser(
                AdFormat.INTERSTITIAL,
                cache
            ).apply { bindAdView(WeakReference(adNetworkParams.adData)) }
        } else {
            RewardedAdData4(
                AdFormat.INTERSTITIAL,
                cache,
                RefIdParams(
                    AdObjectType.BIGO_INTERSTITIAL_VAST_DATA,
                    AdObjectType.BIGO_INTERSTITIAL_MRAID_DATA
                )
            ).apply {
                bindAdView(WeakReference(adNetworkParams.adView))
            }
        }

        // Set before any adapter is constructed, so the handler is already on the params the
        // adapter receives.
        adNetworkParams.adHandle = dataHandler

        // VAST selects adapter 4, JSON selects adapter 2, and every other type falls back to
        // adapter 3.
        return when (dataHandler.getAdDataType()) {
            AdDataType.VAST -> BigoInterstitialAdapter4(adNetworkParams)
            AdDataType.JSON -> BigoInterstitialAdapter2(adNetworkParams)
            else -> BigoInterstitialAdapter3(adNetworkParams)
        }
    }
}
