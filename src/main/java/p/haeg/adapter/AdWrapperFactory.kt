/*
 * Picks an ad-data extractor by the shown flag and stores it on the params. It attaches the
 * extractor to the ad view and returns a JSON-player adapter or an object-data adapter, depending
 * on the extractor's data type.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class AdWrapperFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val extractor = if (adNetworkParams.shown) FacebookNativeAdData(
            adNetworkParams.mediatorExtraData.mediationSdk,
            AdFormat.BANNER,
            AdObjectType.FACEBOOK_NATIVE_JSON
        ) else BannerJsonAdapter(adNetworkParams.mediatorExtraData.mediationSdk)
        adNetworkParams.adHandle = extractor
        // Held weakly so the extractor does not keep the ad view alive.
        extractor.attach(WeakReference(adNetworkParams.adView))
        return when (extractor.dataType()) {
            AdDataType.JSON -> PlayerAdNetworkAdapter(adNetworkParams)
            else -> ObjectDataAdapter(adNetworkParams)
        }
    }
}
