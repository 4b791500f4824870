/*
 * Resolves the ad object for a Moloco banner that an AdCacheHolder tracks. Under MAX mediation it
 * records, through AppLovinHelper, whether the view is native and whether a bid response exists,
 * then reflects out a Moloco NativeAd or Banner from the view. With any other mediator, the view
 * itself is the ad object. Listeners come from MolocoBannerListenerFactory through createCachedAd,
 * and createListener supplies none.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.NativeAd

class MolocoBannerAdNetwork(private val params: AdParams) :
    AdCacheHolder() {
    override fun getAdNetworkParams(): AdParams =
        params

    override fun loadAdObject(): Any? {
        return when (params.mediatorExtraData.getMediationSdk()) {
            AdSdk.MAX -> {
                getMolocoAdObject()
            }

            else -> {
                params.adView
            }
        }
    }

    override fun createCachedAd(): AdListener2 {
        return MolocoBannerListenerFactory().create(params)
    }

    override fun createListener(): Nothing? {
        return null
    }

    private fun getMolocoAdObject(): Any? {
        val adParams = params
        // shown selects which Moloco type is searched for below.
        adParams.shown = (AppLovinHelper.isNativeAd(params.adView))
        // A non-blank bid response sets the mediator flag and becomes adData; a null or blank one
        // clears the flag and adData.
        AppLovinHelper.getBidResponse(params.adView)?.ifBlank { null }?.apply {
            params.setMediatorFlag(true)
            params.adData = this
        } ?: params.setMediatorFlag(false).also {
            params.adData = null
        }
        val getObjectConfig = getMolocoConfig()
        // Both branches read their depth from getBannerObj, falling back to a different default
        // depth for each type.
        if (params.shown) {
            return if (ClassChecker.isClassAvailable("com.moloco.sdk.publisher.NativeAd")) {
                ReflectionUtils.getObject(
                    AdObjectType.MOLOCO_BANNER_NATIVE_OBJECT,
                    NativeAd::class.java,
                    params.adView,
                    getObjectConfig?.getBannerObj()?.md ?: 2
                )
            } else null
        } else {
            return if (ClassChecker.isClassAvailable("com.moloco.sdk.publisher.Banner")) {
                ReflectionUtils.getObject(
                    AdObjectType.MOLOCO_BANNER_OBJECT,
                    Banner::class.java,
                    params.adView,
                    getObjectConfig?.getBannerObj()?.md ?: 1,
                )
            } else null
        }
    }

    private fun getMolocoConfig(): MolocoAdConfig? {
        return AdRegistry.getInstance().getAdNetworkConfig(AdSdk.MOLOCO, AdFormat.BANNER) as? MolocoAdConfig
    }
}
