package p.haeg.adapter

import java.lang.ref.WeakReference

class AdNetworkAdapterFactory2: AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdNetworkAdapter {
        val adFormatRouter = AdFormatRouter(adNetworkParams)
        adFormatRouter.showAdView(WeakReference(adNetworkParams.adView))

        // The content may be null; the handle is still set, so a stale handle is overwritten with
        // null.
        val adContent: AdContentBase<Any>? = adFormatRouter.buildContent()
        adNetworkParams.setAdHandle(adContent)

        adContent?.getDataType()

        return GenericAdNetworkAdapter(adNetworkParams)
    }
}
