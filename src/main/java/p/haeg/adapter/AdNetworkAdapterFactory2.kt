/*
 * Builds the listener for a generic ad network: the ad view goes through AdFormatRouter, the
 * resolved content becomes the ad handle, and a WebViewAdapter is always returned.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

class AdNetworkAdapterFactory2: AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val adFormatRouter = AdFormatRouter(adNetworkParams)
        adFormatRouter.showAdView(WeakReference(adNetworkParams.adView))

        val adContent: AdContentBase<Any>? = adFormatRouter.resolveAdapter()
        adNetworkParams.adHandle = adContent
        adContent?.getDataType()

        return WebViewAdapter(adNetworkParams)
    }
}
