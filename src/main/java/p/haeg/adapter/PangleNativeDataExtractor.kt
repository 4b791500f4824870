/*
 * Turns a PAGNativeAd's native data into a JSONObject of icon URL, description, title, button text
 * and media type name; any other object, or missing native data, gives null.
 */
package p.haeg.adapter

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import org.json.JSONObject

class PangleNativeDataExtractor : NativeAdDataSource {

    override fun extractJson(nativeAd: Any): JSONObject? {
        val nativeAdFromAdView = (nativeAd as? PAGNativeAd)

        nativeAdFromAdView?.nativeAdData?.let { nativeData ->
            return JSONObject().apply {
                put("icon", nativeData.icon.imageUrl)
                put("description", nativeData.description)
                put("title", nativeData.title)
                put("buttonText", nativeData.buttonText)
                put("mediaType", nativeData.mediaType.name)
            }
        }
        return null
    }

    override fun getDataEnricher(): DataEnricher2? {
        return super.getDataEnricher()
    }

    override fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject? {
        // This overload ignores nativeAd and returns the holder's data only when it already is a
        // JSONObject, otherwise null.
        return (extractor?.getData() as? JSONObject)
    }
}
