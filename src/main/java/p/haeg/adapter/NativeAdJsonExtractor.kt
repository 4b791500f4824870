/*
 * Turns a Bigo native ad into a JSON object of its text fields and flags. It returns null for
 * other ad types or when that library is absent. The overload that takes a holder ignores the ad
 * and returns the holder's data instead.
 */
package p.haeg.adapter

import org.json.JSONObject
import sg.bigo.ads.api.NativeAd

internal class NativeAdJsonExtractor :
    NativeAdDataSource {
    override fun extractJson(ad: Any): JSONObject? {
        // The class check runs before the type check, so NativeAd is never referenced when the
        // class is unavailable.
        if (ClassChecker.isClassAvailable("sg.bigo.ads.api.NativeAd") && ad is NativeAd) {
            val nativeAd = ad
            val json = JSONObject()
            json.put("title", nativeAd.title)
            json.put("description", nativeAd.description)
            json.put("action", nativeAd.callToAction)
            // "type" is written only when a creative type is present.
            nativeAd.creativeType?.name?.let { json.put("type", it) }
            json.put("advertiser", nativeAd.advertiser)
            json.put("warning", nativeAd.warning)
            json.put("hasIcon", nativeAd.hasIcon())
            // The video flag is added only when true and is left out otherwise.
            if (nativeAd.videoController != null) {
                json.put("has_video_controller", true)
            }
            return json
        }
        return null
    }

    override fun extractJson(
        nativeAd: Any,
        extractor: AdViewHolder2<*>?,
    ): JSONObject? = extractor?.getData() as? JSONObject
}
