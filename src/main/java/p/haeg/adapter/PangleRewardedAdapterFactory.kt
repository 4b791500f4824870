/*
 * Chooses the adapter for an ad: the native banner adapter when the ad view checks ready, and the
 * plain banner adapter otherwise.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

class PangleRewardedAdapterFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val adHandler = AdViewChecker(adNetworkParams)
        adNetworkParams.adHandle = adHandler
        // Held weakly so the checker does not keep the view alive.
        adHandler.adViewRef = WeakReference(adNetworkParams.adView)
        if (adHandler.isAdViewReady()) {
            return PrebidNativeBannerAdapter(adNetworkParams)
        }
        return PrebidBannerAdapter2(adNetworkParams)
    }
}
