/*
 * Supplies an ad cache holder with its params, a cached ad from AdLoaderFactory, and the ad object
 * to track. For MAX, AdMob and GAM mediation that object is built by reflection. For every other
 * SDK it is the ad view itself. No listener is created.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd

class InterstitialLoaderAdapter2(private val adNetworkParams: AdParams) :
    AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? {
        return AdLoaderFactory().create(adNetworkParams)
    }

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM -> {
                // Mediated ads are wrapped into a myTarget interstitial object by reflection
                createMyTargetInterstitial()
            }
            else -> adNetworkParams.adView
        }
    }


    private fun createMyTargetInterstitial(): Any? {
        // Reflection runs only when the myTarget BaseAd class can be found; it is given the ad
        // view and the md value from the registry's myTarget interstitial adapter, and null is
        // returned otherwise.
        if (ClassChecker.isClassPresent("com.my.target.common.BaseAd")) {
            val adapter = AdRegistry.getInstance().getAdapter(
                AdSdk.MYTARGET, AdFormat.INTERSTITIAL
            ) as FormatConfig

            return ReflectionUtils.createObject(
                InternalClass.MYTARGET_INTERSTITIAL_OBJECT,
                BaseAd::class.java,
                adNetworkParams.adView,
                adapter.obj.md
            )
        } else {
            return null
        }
    }

    override fun createListener(): Nothing? {
        return null
    }
}
