/*
 * Supplies a banner ad object and a cached-ad adapter for a GAM banner. When the mediator is MAX,
 * loadAdObject records the AppLovin bid response on the params. It then tries to pull a Google
 * native or custom-format native ad out of the ad view by reflection, searching to the configured
 * md. In every other case, and on any exception, it hands back the raw ad view.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

internal class GamBannerAdapter(
    private val adNetworkParams: AdParams
) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createListener(): AdapterState? {
        return null
    }

    override fun loadAdObject(): Any? {
        // Only MAX mediation goes through the reflective lookup; any other mediator returns the
        // view unchanged.
        return when (adNetworkParams.mediatorExtraData.mediatorSdk()) {
            AdSdk.MAX -> resolveNativeAd()
            else -> adNetworkParams.adView
        }
    }

    override fun createCachedAd(): AdListener2 {
        return AdUnitFactory().createAdapter(adNetworkParams)
    }


    private fun resolveNativeAd(): Any? {
        return try {
            // Stored on the params as a side effect before any lookup, so it is kept even when a
            // later step throws.
            adNetworkParams.adData = AppLovinHelper.getBidResponse(adNetworkParams.adView)
            val gamBannerConfig = getGamBannerConfig()
            // md falls back to 2 when the GAM banner config has none
            val md = gamBannerConfig?.genericConfig()?.md ?: 2
            if (adNetworkParams.shown && isClassAvailable(
                    "com.google.android.gms.ads.nativead.NativeAd"
                )
            ) {
                // If neither lookup finds an object, this branch yields null rather than falling
                // back to the ad view.
                loadNativeAd(md) ?: loadCustomFormatNativeAd(md)
            } else if (adNetworkParams.shown && isClassAvailable(
                    "com.google.android.gms.ads.nativead.NativeCustomFormatAd"
                )
            ) {
                loadCustomFormatNativeAd(md)
            } else {
                adNetworkParams.adView
            }
        } catch (e: Exception) {
            adNetworkParams.adView
        }
    }

    private fun getGamBannerConfig(): GamBannerConfig? {
        val adConfig =
            AdRegistry.getInstance().getConfig(AdSdk.GAM, AdFormat.BANNER)
        return adConfig as? GamBannerConfig
    }

    private fun isClassAvailable(className: String): Boolean = ClassChecker.isClassPresent(className)


    private fun loadNativeAd(md: Int): NativeAd? {
        return ReflectionUtils.findAdObject(
            AdObjectType.ADMOB_BANNER_NATIVE_OBJECT, NativeAd::class.java, adNetworkParams.adView, md
        )
    }

    private fun loadCustomFormatNativeAd(md: Int): NativeCustomFormatAd? {
        return ReflectionUtils.findAdObject(
            AdObjectType.ADMOB_BANNER_CUSTOM_FORMAT_NATIVE_OBJECT,
            NativeCustomFormatAd::class.java,
            adNetworkParams.adView,
            md
        )
    }
}
