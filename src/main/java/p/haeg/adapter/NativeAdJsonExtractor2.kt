/*
 * Produces JSON for native ads in two ways: from data a holder already extracted, or by reading
 * fields off a bb4 ad when the io.bidmachine native ad class is present.
 */
package p.haeg.adapter

import org.json.JSONObject
import unnamed.bb4

internal class NativeAdJsonExtractor2 : NativeAdDataSource {

    override fun extractJson(
        nativeAd: Any,
        extractor: AdViewHolder2<*>?,
    ): JSONObject? {
        // Only a JSONObject is passed through; any other data, or a null holder, gives null.
        val data = extractor?.getData()
        return if (data is JSONObject) {
            data
        } else {
            null
        }
    }

    override fun extractJson(
        ad: Any,
    ): JSONObject? {
        if (!ClassChecker.isClassAvailable("io.bidmachine.nativead.NativeAd")) return null

        if (ad is bb4) {
            return JSONObject().apply {
                put("title", ad.getTitle())
                put("description", ad.getDescription())
                put("action", ad.getCallToAction())
                put("has_video", ad.g())

                // Icon and image keys are added only when their URL is non-null, so readers must
                // treat both as optional.
                val iconUrl = ad.getIcon()?.remoteUrl
                if (iconUrl != null) {
                    put("icon", iconUrl)
                }

                val imageUrl = ad.e()?.remoteUrl
                if (imageUrl != null) {
                    put("image", imageUrl)
                }
            }
        }

        return null
    }

}
