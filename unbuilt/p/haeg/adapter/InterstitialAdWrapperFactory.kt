package p.haeg.adapter

import java.lang.ref.WeakReference

class InterstitialAdWrapperFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val adapterRouter = AdFormatRouter(adNetworkParams)

        adapterRouter.showAdView(WeakReference<Any>(adNetworkParams.getAdView()))
        val adWrapper = adapterRouter.createAdWrapper()
        adNetworkParams.attachAdWrapper(adWrapper)

        // A null wrapper skips initialize, but a listener is still returned.
        adWrapper?.initialize()

        return InterstitialAdListener(adNetworkParams)
    }
}
