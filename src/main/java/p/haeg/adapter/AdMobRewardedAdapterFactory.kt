/*
 * Picks a data loader for a rewarded ad and returns its controller. When the params report ready,
 * an AdMobInterstitialAdapter3 weakly tracks the ad data; otherwise an MraidDataExtractor for
 * REWARDED weakly tracks the ad view. The loader is stored on the params, and an AdMobAdController
 * is returned whatever the loader's data type.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference


class AdMobRewardedAdapterFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val loader =
            if (adNetworkParams.isReady()) {
                AdMobInterstitialAdapter3(
                    adNetworkParams.mediatorExtraData.mediationSdk,
                ).apply {
                    trackAdView(WeakReference(adNetworkParams.adData))
                }
            } else {
                MraidDataExtractor(
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    AdFormat.REWARDED,
                    AdObjectType.ADMOB_REWARDED_JSON,
                    adNetworkParams.bidder,
                ).apply {
                    trackAdView(WeakReference(adNetworkParams.adView))
                }
            }

        adNetworkParams.adHandle = loader

        return when (loader.getDataType()) {
            AdDataType.JSON ->
                AdMobAdController(adNetworkParams)

            else -> {
                AdMobAdController(adNetworkParams)
            }
        }
    }
}
