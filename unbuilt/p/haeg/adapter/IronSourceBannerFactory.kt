package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class IronSourceBannerFactory: AdapterFactory {
    override fun createAdapter(adNetworkParams: AdParams): AdListener {
        val bannerAdapterConfig =
            AdRegistry.getInstance().getAdNetworkConfig(AdSdk.IRONSOURCE, AdFormat.BANNER) as IronSourceBannerConfig

        val adContentBase: AdContentBase
        val adView: Any?

        if (adNetworkParams.isReady) {
            adContentBase = NoOpAdHandler(AdFormat.BANNER)
            adView = adNetworkParams.adData
        } else {
            adContentBase = IronSourceBidParser(
                reference = bannerAdapterConfig,
                adInfo = adNetworkParams.mediatorExtraData.adInfo,
                adFormat = AdFormat.BANNER,
                retriever = adNetworkParams.mediatorExtraData.retriever
            )
            adView = adNetworkParams.adView
        }

        // Held weakly so the handler does not keep the view alive.
        adContentBase.setAdViewReference(WeakReference(adView))
        adNetworkParams.setAdView(adContentBase)
        // Runs after the handler is attached to the params.
        adContentBase.initialize()

        return IronSourceBannerAdapter(adNetworkParams)
    }
}
