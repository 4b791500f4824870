/*
 * Picks a Vungle banner adapter for a set of ad parameters. When the params report ready, it reads
 * their ad data through AdMarkupData; otherwise it reads their ad view through
 * VungleMetaDataExtractor. It stores that extractor on the params, then returns
 * VungleBannerAdapter for JSON data or VungleBannerLoader for any other data type.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdapterSelector : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdNetworkAdapter2 {
        val extractor: AdContentBase<*> = if (adNetworkParams.isReady()) {
            AdMarkupData(AdFormat.BANNER).apply {
                extract(WeakReference(adNetworkParams.adData))
            }
        } else {
            VungleMetaDataExtractor(AdFormat.BANNER).apply {
                extract(WeakReference(adNetworkParams.adView))
            }
        }
        // The extractor is stored before either adapter is built, so the adapter receives params
        // that already carry it.
        adNetworkParams.adHandle = extractor
        // The data type reported by whichever extractor ran decides the adapter: for example, JSON
        // gives VungleBannerAdapter, while VAST or UNKNOWN give VungleBannerLoader.
        return when (extractor.dataType()) {
            AdDataType.JSON -> VungleBannerAdapter(adNetworkParams)
            else -> VungleBannerLoader(adNetworkParams)
        }
    }

}
