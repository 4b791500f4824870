/*
 * Prepares a banner ad for caching. loadAdObject picks the object to inspect, and createCachedAd
 * attaches an MRAID data extractor to the shared params before wrapping them in AdMobBanner2. When
 * the mediator SDK is MAX, the bid response is stored in adData and a native or custom-format
 * native ad is pulled from the view by reflection. The reflection uses the md value from the
 * registered banner config. With any other mediator, or on any exception, the plain adView is
 * returned. No listener is created.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import java.lang.ref.WeakReference

class BannerNativeAdAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    private fun getCustomFormatNativeAd(md: Int): NativeCustomFormatAd? {
        return ReflectionUtils.invokeMethod(
            AdObjectType.ADMOB_BANNER_CUSTOM_FORMAT_NATIVE_OBJECT,
            NativeCustomFormatAd::class.java,
            adNetworkParams.adView,
            md
        )
    }

    private fun getNativeAd(md: Int): NativeAd? {
        return ReflectionUtils.invokeMethod(
            AdObjectType.ADMOB_BANNER_NATIVE_OBJECT,
            NativeAd::class.java,
            adNetworkParams.adView,
            md
        )
    }

    override fun loadAdObject() =
        when (adNetworkParams.mediatorExtraData.mediatorSdk()) {
            AdSdk.MAX -> loadNativeAd()
            else -> adNetworkParams.adView
        }

    override fun createListener(): Nothing? {
        return null
    }

    override fun createCachedAd(): AdListener2 {
        // The banner's content is read as the AdMob interstitial's is (CachedAdFactory).
        adNetworkParams.adHandle = MraidDataExtractor(
            adNetworkParams.mediatorExtraData.mediationSdk, AdFormat.BANNER, AdObjectType.ADMOB_BANNER_JSON, adNetworkParams.bidder,
        ).apply { trackAdView(WeakReference(adNetworkParams.adView)) }
        return AdMobBanner2(adNetworkParams)
    }

    private fun loadNativeAd(): Any? = try {
        adNetworkParams.adData =
            AppLovinHelper.getBidResponse(adNetworkParams.adView)
        val adRegistry = findBannerObject()
        // With no registered AdMobBannerConfig or no native details, md defaults to 2.
        val md = adRegistry?.nativeAdDetails?.md ?: 2
        // NativeAd is tried first, falling back to the custom-format ad when it returns null; the
        // second branch runs only when the NativeAd class is missing but the custom-format class
        // exists.
        when {
            adNetworkParams.isReady() &&
                    isClassAvailable("com.google.android.gms.ads.nativead.NativeAd") -> {
                getNativeAd(md) ?: getCustomFormatNativeAd(md)
            }

            adNetworkParams.isReady() &&
                    isClassAvailable("com.google.android.gms.ads.nativead.NativeCustomFormatAd") -> {
                getCustomFormatNativeAd(md)
            }

            else -> adNetworkParams.adView
        }

    } catch (e: Exception) {
        // Any failure, including in the bid-response lookup, falls back to the raw view.
        adNetworkParams.adView
    }

    /**
     * A registry entry of another type gives null here rather than throwing.
     */
    private fun findBannerObject(): AdMobBannerConfig? =
        (AdRegistry.getInstance().getAdObject(AdSdk.ADMOB, AdFormat.BANNER)) as? AdMobBannerConfig

    private fun isClassAvailable(className: String): Boolean {
        return ClassChecker.isAvailable(className)
    }


}
