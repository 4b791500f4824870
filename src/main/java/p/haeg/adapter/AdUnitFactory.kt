package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

/**
 * Factory class responsible for creating the GAM banner [AdUnit] for given ad network parameters.
 *
 * It implements the AdapterFactory2 interface to provide a consistent creation method signature.
 *
 * The factory is responsible for:
 * - Creating the appropriate ad data source (native ad extraction or mediation data loading)
 * - Creating the corresponding AdUnit implementation for the source's data type
 */
class AdUnitFactory : AdapterFactory2 {

    override fun createAdapter(
        adNetworkParams: AdParams,
    ): AdUnit {
        // A shown ad is read straight from its view; otherwise the data comes from the registered
        // GAM mediation data.
        val gamNativeExtractorAdapter =
            if (adNetworkParams.shown) {
                AdMobGamNativeAdExtractor(
                    adView = adNetworkParams.adView,
                    adFormat = AdFormat.BANNER,
                    reflectionId = AdmobGamNativeAdReflectionIds(jsonReflectionId = ExtractorType.GAM_NATIVE_JSON),
                )
            } else {
                val composedAdapter = AdRegistry.getInstance()
                val adapter = composedAdapter.getAdData(AdSdk.GAM, AdFormat.BANNER)
                MediationDataLoader(
                    config = adapter as? GamAdConfig,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adFormat = AdFormat.BANNER,
                    refId = ExtractorType.GAM_BANNER_JSON,
                )
            }
        // The source is attached to the params before onLoaded, so code reached from onLoaded can
        // find it.
        adNetworkParams.adHandle = gamNativeExtractorAdapter
        gamNativeExtractorAdapter.showAdView(WeakReference(adNetworkParams.adView))
        // The adapter type follows the data type of the source: JSON data goes to
        // GamBannerAdapter2, any other type to GamBannerAdapter3.
        return when (gamNativeExtractorAdapter.getAdDataType()) {
            AdDataType.JSON -> GamBannerAdapter2(adNetworkParams)
            else -> GamBannerAdapter3(adNetworkParams)
        }
    }
}
