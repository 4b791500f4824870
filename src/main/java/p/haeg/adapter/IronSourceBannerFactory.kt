/*
 * Builds the IronSource banner adapter. It picks a content handler depending on whether the params
 * are already ready, points the handler at the ad view through a weak reference, stores it on the
 * params as adHandle and initializes it. Only then does it wrap the same params in an
 * IronSourceBannerAdapter, so the adapter sees a handler that is already set up.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class IronSourceBannerFactory: AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val bannerAdapterConfig =
            AdRegistry.getInstance().getAdNetworkConfig(AdSdk.IRONSOURCE, AdFormat.BANNER) as IronSourceBannerConfig

        val adContentBase: AdContentBase<out Any>
        val adView: Any?

        if (adNetworkParams.isReady()) {
            adContentBase = NoOpAdHandler(AdFormat.BANNER)
            adView = adNetworkParams.adData
        } else {
            adContentBase = IronSourceBidParser(
                bannerAdapterConfig,
                adNetworkParams.mediatorExtraData.adSdk,
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.adUnitId
            )
            adView = adNetworkParams.adView
        }

        // The weak reference may wrap null, because neither branch checks the view it takes.
        adContentBase.setAdViewReference(WeakReference(adView))
        adNetworkParams.adHandle = adContentBase
        adContentBase.initialize()

        return IronSourceBannerAdapter(adNetworkParams)
    }
}
