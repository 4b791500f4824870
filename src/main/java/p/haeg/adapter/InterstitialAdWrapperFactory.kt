/*
 * Shows the ad view through a router, stores the resolved wrapper in adHandle and initializes it,
 * then returns InMobiInterstitial3 over the same params.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

class InterstitialAdWrapperFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val adapterRouter = AdFormatRouter(adNetworkParams)

        adapterRouter.showAdView(WeakReference<Any>(adNetworkParams.adView))
        val adWrapper = adapterRouter.resolveAdapter()
        adNetworkParams.adHandle = adWrapper

        adWrapper?.initialize()

        return InMobiInterstitial3(adNetworkParams)
    }
}
