/*
 * Builds the Mintegral banner handle and returns a `BannerCache` for the same parameters. The
 * handle is stored on the params first, so the cache is created with it already attached.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class MintegralBannerFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val adapter = createBannerHolder(adNetworkParams)
        adNetworkParams.adHandle = adapter
        // Both branches build the same `BannerCache`, so `shown` does not change the result.
        return when {
            adNetworkParams.shown -> BannerCache(adNetworkParams)
            else -> BannerCache(adNetworkParams)
        }
    }

    fun createBannerHolder(adNetworkParams: AdParams): BannerAdHandle {
        // The hard cast throws if the registry returns null or a non-`AdViewContainer`. The ad
        // view is held only weakly, so the handle does not keep it alive.
        return BannerAdHandle(
            AdRegistry.getInstance().getAdConfig(
                AdSdk.MINTEGRAL, AdFormat.BANNER
            ) as AdViewContainer,
            adNetworkParams.mediatorExtraData.mediatorSdk,
            AdFormat.BANNER,
            AdObjectType.MINTEGRAL_BANNER_OBJECT
        ).apply { setAdViewReference(WeakReference(adNetworkParams.adView)) }
    }
}
