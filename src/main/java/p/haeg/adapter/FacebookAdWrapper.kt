/*
 * Caches a wrapped ad and finds the Facebook object to track, based on the mediating SDK. AdMob
 * and GAM search the ad view for a Facebook banner AdView, MAX goes through createNativeAd, and
 * any other SDK uses the ad view as it is. Each reflective lookup runs inside
 * AdJsonUtils.runSafely and first checks that the Facebook class is present. For MAX, the shown
 * flag on the shared AdParams switches the lookup from an unparented AdView to a NativeAd.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.AdView
import com.facebook.ads.NativeAd

class FacebookAdWrapper(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? = AdWrapperFactory().create(getAdNetworkParams())

    override fun loadAdObject() = when (getAdNetworkParams().mediatorExtraData.adSdk) {
        AdSdk.ADMOB,
        AdSdk.GAM -> bindBannerAdMob()
        AdSdk.MAX -> createNativeAd()
        else -> getAdNetworkParams().adView
    }

    override fun createListener(): Nothing? = null

    /**
     * Used only before the ad is shown: it finds an AdView within the no-fill depth (default 2)
     * and accepts it only if it has no parent.
     */
    private val adView: AdView?
        get() = AdJsonUtils.runSafely {
            if (!getAdNetworkParams().shown &&
                ClassChecker.isClassPresent("com.facebook.ads.AdView")
            ) {
                ReflectionUtils.findObject(
                    adObjectType = AdObjectType.FACEBOOK_NATIVE_OBJECT,
                    clazz = AdView::class.java,
                    instance = getAdNetworkParams().adView,
                    maxDepth = bannerConfig.getNoFillConfig().getMd() ?: 2
                )?.takeIf { ViewUtils.findParent(it) == null }
            } else {
                null
            }
        }

    private fun bindBannerAdMob() = AdJsonUtils.runSafely {
        if (ClassChecker.isClassPresent(
                "com.facebook.ads.AdView"
            )
        ) {
            // The depth comes from the banner full-view config, with no fallback value.
            val config = bannerConfig.getFullViewConfig()
            ReflectionUtils.findObject(
                adObjectType = AdObjectType.FACEBOOK_BANNER_ADMOB_VIEW,
                clazz = AdView::class.java,
                instance = getAdNetworkParams().adView,
                maxDepth = config.getMd()
            )
        }
    }

    private fun createNativeAd() = AdJsonUtils.runSafely {
        // adData is set before the search, whatever the search then finds.
        getAdNetworkParams().adData = AppLovinHelper.isNativeAd(getAdNetworkParams().adView)
        adView?.let {
            // Finding an unparented AdView marks the ad as shown, so later calls take the NativeAd
            // branch instead.
            getAdNetworkParams().shown = true
            return@runSafely it
        }

        // When shown, this searches for a NativeAd; when not shown and no AdView was found, it
        // returns the raw ad view.
        if (getAdNetworkParams().shown &&
            ClassChecker.isClassPresent(
                "com.facebook.ads.NativeAd"
            )
        ) {
            ReflectionUtils.findObject(
                adObjectType = AdObjectType.FACEBOOK_NATIVE_OBJECT,
                clazz = NativeAd::class.java,
                instance = getAdNetworkParams().adView,
                maxDepth = bannerConfig.getNoFillConfig().getMd() ?: 2
            )
        } else {
            getAdNetworkParams().adView
        }
    }

    /**
     * Read on each access; the cast throws if the registry does not return a BannerConfig.
     */
    private val bannerConfig: BannerConfig
        get() = AdRegistry.get()
            .find(AdSdk.FACEBOOK, AdFormat.BANNER) as BannerConfig
}
