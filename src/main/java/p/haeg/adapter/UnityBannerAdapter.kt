/*
 * Supplies the ad object for a Unity banner. Under AppLovin MAX mediation, it records the bid
 * response and tries to resolve the BannerView inside the mediator's view; otherwise it returns
 * the view as given. No adapter state is created, and the cached ad is a listener built by
 * UnityBannerListenerFactory.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.unity3d.services.banners.BannerView

class UnityBannerAdapter(
    @JvmField val adNetworkParams: AdParams
) : AdCacheHolder() {
    override fun createCachedAd(): AdListener2? {
        return UnityBannerListenerFactory().create(adNetworkParams)
    }

    override fun createListener(): AdapterState? {
        return null
    }

    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> {
                getUnityBannerView()
            }

            else -> {
                adNetworkParams.adView
            }
        }
    }

    fun getUnityBannerView(): Any? {
        val adData =
            AppLovinHelper.getBidResponse(adNetworkParams.adView)

        // adData and the AppLovin flag are set only for a non-null response that is not blank.
        if (adData != null && !adData.isBlank()) {
            adNetworkParams.setMediatorFlag(true)
            adNetworkParams.adData = adData
        }

        // If this class check fails, or no BannerView is resolved below, the mediator view is
        // returned, though adData may already be set.
        if (!ClassChecker.isClassLoaded("com.unity3d.BannerView")) {
            return adNetworkParams.adView
        }
        val bannerView = ReflectionUtils.resolveObject<BannerView?>(
            BannerView::class.java, adNetworkParams.adView, 1)
        if (bannerView == null) {
            return adNetworkParams.adView
        }
        return bannerView
    }
}
