package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.vungle.ads.BaseAd
import java.lang.ref.WeakReference

internal class VungleNativeAdapter(private val params: AdParams) : AdCacheHolder() {
    override fun getAdNetworkParams(): AdParams = params

    override fun createListener(): AdapterState {
        // Mediated ads read metadata from the ad data; others parse VAST from the ad view.
        val adMetaData = if (adNetworkParams.isMediator) AdMarkupData(AdFormat.NATIVE)
            .apply { bindView(WeakReference(adNetworkParams.adData)) }
        else VastMetaDataExtractor(AdFormat.NATIVE)
            .apply { bindView(WeakReference(adNetworkParams.adView)) }

        return AdapterState(
            adDataExtractor = NativeAdDataExtractor(),
            adActionsListener = VungleAdapter(
                getOrCreateReferent(),
                null,
                adNetworkParams.adSdkInfo,
                AdFormat.NATIVE,
                adMetaData,
                adNetworkParams.defaults
            )
        )
    }

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.adSdkInfo.sdk) {
            AdSdk.MAX -> loadMaxAd()
            // AdMob and GAM start with shown false and no server data before the Vungle object is
            // looked up.
            AdSdk.ADMOB, AdSdk.GAM -> {
                adNetworkParams.setShown(false)
                adNetworkParams.setServerData(null)
                loadVungleAd()
            }

            else -> adNetworkParams.adView
        }
    }

    private fun loadVungleAd(): BaseAd? {
        return AdLoader.findAd(adNetworkParams.adView, AdFormat.NATIVE, AdObjectType.VUNGLE_NATIVE_OBJECT)
    }

    /**
     * Unlike other formats, MAX still returns the Vungle object rather than the raw ad view.
     */
    private fun loadMaxAd(): Any? {
        val serverData = AppLovinHelper.findServerData(adNetworkParams.adView)
        if (serverData != null) {
            adNetworkParams.setShown(true)
            adNetworkParams.setServerData(serverData)
        } else {
            adNetworkParams.setShown(false)
            adNetworkParams.setServerData(null)
        }
        return loadVungleAd()
    }

    /**
     * This adapter never creates a cached ad.
     */
    override fun createCachedAd(): Nothing? {
        return null
    }
}
