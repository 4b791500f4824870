/*
 * Locates the Vungle native ad behind a mediated view and sets up native-ad blocking for it.
 * loadAdObject sets shown and adData on the params according to the mediation SDK. createListener
 * then uses markup-based metadata bound to adData when the params report ready, and otherwise
 * VAST-based metadata bound to the ad view. It never supplies a cached ad.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.vungle.ads.BaseAd
import java.lang.ref.WeakReference

internal class VungleNativeAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {
    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createListener(): AdapterState {
        val adMetaData = if (adNetworkParams.isReady()) AdMarkupData(AdFormat.NATIVE)
            .apply { bindView(WeakReference(adNetworkParams.adData)) }
        else VastMetaDataExtractor(AdFormat.NATIVE)
            .apply { bindView(WeakReference(adNetworkParams.adView)) }

        return AdapterState(
            NativeAdDataExtractor(),
            MediatedAdBlocker(
                getOrCreateReferent(),
                null,
                AdFormat.NATIVE,
                adNetworkParams.mediatorExtraData,
                adMetaData,
                adNetworkParams.eventBus
            )
        )
    }

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> loadMaxAd()
            // AdMob and GAM carry no bid response here, so both fields are reset before the view
            // is searched.
            AdSdk.ADMOB, AdSdk.GAM -> {
                adNetworkParams.shown = false
                adNetworkParams.adData = null
                loadVungleAd()
            }

            else -> adNetworkParams.adView
        }
    }

    private fun loadVungleAd(): BaseAd? {
        return VungleAdFinder.find(adNetworkParams.adView, AdFormat.NATIVE, AdObjectType.VUNGLE_NATIVE_OBJECT)
    }

    private fun loadMaxAd(): Any? {
        val serverData = AppLovinHelper.getBidResponse(adNetworkParams.adView)
        if (serverData != null) {
            // With a MAX bid response, the params are marked shown and keep the response;
            // otherwise both fields are reset, and the Vungle search runs either way.
            adNetworkParams.shown = true
            adNetworkParams.adData = serverData
        } else {
            adNetworkParams.shown = false
            adNetworkParams.adData = null
        }
        return loadVungleAd()
    }

    override fun createCachedAd(): Nothing? {
        return null
    }
}
