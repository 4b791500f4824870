/*
 * Picks the banner adapter: a router resolves a handle from the params, which is stored back on
 * them, and the handle's data type selects the adapter class.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

class AdAdapterFactory2 : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        return when (AdFormatRouter(adNetworkParams).apply {
            showAdView(WeakReference(adNetworkParams.adView))
        }.resolveAdapter().also {
            adNetworkParams.adHandle = it
        }?.getDataType()) {
            AdDataType.JSON -> {
                InMobiBannerAdapter2(adNetworkParams)
            }

            else -> {
                // Any non-JSON type lands here, as does a null handle.
                InMobiBannerAdapter4(adNetworkParams)
            }
        }
    }

}
