package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import unnamed.ls6

internal class AdWrapperFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        // Shown ads use the Facebook native extractor; all others use the banner JSON adapter.
        val extractor = if (adNetworkParams.isShown) FacebookNativeAdData(
            mediatorSDK = adNetworkParams.mediatorExtraData.mediatorSdk(),
            adType = AdFormat.BANNER,
            objectType = AdObjectType.FACEBOOK_NATIVE_JSON
        ) else BannerJsonAdapter(ls6.d(adNetworkParams))
        adNetworkParams.setDataExtractor(extractor)
        // The extractor holds the ad view only weakly.
        extractor.attachAd(WeakReference(adNetworkParams.adView))
        // A JSON extractor selects PlayerAdNetworkAdapter; any other data type selects
        // ObjectDataAdapter.
        return when (extractor.dataType()) {
            AdDataType.JSON -> PlayerAdNetworkAdapter(adNetworkParams)
            else -> ObjectDataAdapter(adNetworkParams)
        }
    }
}
