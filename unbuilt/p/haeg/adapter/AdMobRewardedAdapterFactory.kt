package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

import unnamed.connectedToMediation

class AdMobRewardedAdapterFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdController {
        val loader =
            if (adNetworkParams.isReady()) {
                AdMobInterstitialAdapter3(
                    adNetworkParams.connectedToMediation(),
                ).apply {
                    trackAdView(WeakReference(adNetworkParams.getAdData()))
                }
            } else {
                MraidDataExtractor(
                    adNetworkParams.connectedToMediation(),
                    AdFormat.REWARDED,
                    AdObjectType.ADMOB_REWARDED_JSON,
                    adNetworkParams.getBidder(),
                ).apply {
                    trackAdView(WeakReference(adNetworkParams.getAdView()))
                }
            }

        adNetworkParams.setAdHandle(loader)

        return when (loader.getDataType()) {
            AdDataType.JSON ->
                AdMobAdController(adNetworkParams)

            else -> {
                AdMobAdController(adNetworkParams)
            }
        }
    }
}
