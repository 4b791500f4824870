/*
 * Builds JSON from ads in one of two ways: it copies the creative and auction fields of an
 * AppLovin MaxAd, or it takes a JSON object from an extractor. In the second case, nestOrtbNative
 * moves the inner object under ortb_response.value.native, editing the given object in place.
 */
package p.haeg.adapter

import com.applovin.mediation.MaxAd
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
internal class MaxAdJsonConverter : NativeAdDataSource {
    @Throws(JSONException::class)
    override fun extractJson(nativeAd: Any): JSONObject {
        // A nativeAd that is not a MaxAd gives this empty object, and a MaxAd without a native ad
        // gets only the fields after the inner block.
        val json = JSONObject()
        (nativeAd as? MaxAd)?.let { ad ->
            ad.nativeAd?.let { maxNativeAd ->
                maxNativeAd.icon?.let { json.put("icon", it.uri) }
                json.put("advertiser", maxNativeAd.advertiser)
                json.put("body", maxNativeAd.body)
                json.put("callToActionText", maxNativeAd.callToAction)
                json.put("mediaContentAspectRatio", maxNativeAd.mediaContentAspectRatio)
                json.put("title", maxNativeAd.title)
            }
            json.put("dspName", ad.dspName)
            json.put("dspId", ad.dspId)
            json.put("networkName", ad.networkName)
            json.put("networkPlacement", ad.networkPlacement)
            json.put("placement", ad.placement)
            json.put("revenue", ad.revenue)
            json.put("revenuePrecision", ad.revenuePrecision)
            json.put("adReviewCreativeId", ad.adReviewCreativeId)
            json.put("size", "${ad.size.width}x${ad.size.height}")
        }
        return json
    }

    /**
     * Returns null when the extractor or its data is null, or when the data is not a JSONObject.
     */
    override fun extractJson(nativeAd: Any, extractor: DataExtractor<*>?): JSONObject? =
        extractor?.getData()?.let { data ->
            if (data is JSONObject) {
                nestOrtbNative(data)
            } else {
                null
            }
        }

    fun nestOrtbNative(data: JSONObject): JSONObject {
        val path = "ortb_response.value.native"
        val keys = path.split(".")

        try {
            var current = data
            // {"ortb_response":{"value":{"a":1}}} passes both keys, finds no "native" at the last
            // step and becomes {"ortb_response":{"value":{"native":{"a":1}}}}; if "native" already
            // exists, the data is left unchanged.
            keys.forEachIndexed { keyIndex, key ->
                if (current.has(key)) {
                    current = current.getJSONObject(key)
                } else if (keyIndex == keys.size - 1) {
                    val topLevel = data.getJSONObject(keys[0])
                    topLevel.put(
                        keys[1], JSONObject().put(
                            keys[2], current
                        )
                    )
                    return data
                }
            }

            return data
        } catch (e: Exception) {
            ErrorReporter.log(e)
            return data
        }
    }
}
