/*
 * Parses ad markup JSON into a YandexExtractionResult using key paths from an
 * InterstitialAdDataHolder. The parent creative object is located first; its child array is
 * scanned for title, description, image and Base64 VAST entries. The creative id then falls back
 * to one found in the VAST, and the landing page comes from the first non-blank of two paths. Any
 * exception is reported and yields a result built from null.
 */
package p.haeg.adapter

import android.util.Base64
import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject
import java.nio.charset.StandardCharsets

interface AdMarkupParser {
    fun parse(
        markup: String,
        adDataHolder: InterstitialAdDataHolder
    ): YandexExtractionResult {
        try {
            val result = JSONObject()
            var vastContent: String? = null
            val rootJson = JSONObject(markup)

            val primaryDetails = adDataHolder.primaryDetails
            var creativeId: String?
            val parentObjectJson =
                rootJson.optJSONObject(primaryDetails.reg)?.optJSONArray(primaryDetails.key)
                    ?.optJSONObject(primaryDetails.ml.toInt())
            // optString gives "" for a missing id, so a missing parent or missing id both end up
            // blank and trigger the VAST fallback below.
            creativeId = parentObjectJson?.optString("id")

            val additionalData = adDataHolder.additionalData
            var imageRegKey = adDataHolder.additionalData.key
            var imageJsonKey = adDataHolder.additionalData.reg

            var imageFieldKey = ""
            var imageCidKey = ""
            // rawCidRawData must look like "field:cid"; without a colon it[1] throws and the whole
            // parse ends in the catch.
            additionalData.rawCidRawData?.split(":")?.also {
                imageFieldKey = it[0]
                imageCidKey = it[1]
            }

            val secondaryData = adDataHolder.secondaryDetails

            var titleRegKey = adDataHolder.secondaryDetails.key
            var titleJsonKey = adDataHolder.secondaryDetails.reg

            var titleFieldKey = ""
            var titleCidKey = ""
            secondaryData.rawCidRawData?.split(":")?.also {
                titleFieldKey = it[0]
                titleCidKey = it[1]
            }

            // Each child is dispatched on its titleFieldKey value; when keys coincide the first
            // branch wins, and a later image child overwrites the vastContent of an earlier one.
            parentObjectJson?.optJSONArray(primaryDetails.rawCidRawData)?.let { array ->
                (0 until array.length()).forEach { index ->
                    array.optJSONObject(index)?.let { childObject ->
                        when (childObject.optString(titleFieldKey)) {
                            titleRegKey -> result.put(
                                titleRegKey,
                                childObject.getString(titleCidKey)
                            )

                            titleJsonKey -> result.put(
                                "description",
                                childObject.getString(titleCidKey)
                            )

                            imageFieldKey -> {
                                // The image path reuses titleCidKey for the outer object, then
                                // imageCidKey, then additionalData.key.
                                result.put(
                                    "image",
                                    childObject.optJSONObject(titleCidKey)
                                        ?.optJSONObject(imageCidKey)
                                        ?.optString(imageRegKey)
                                )
                                vastContent =
                                    childObject.optJSONObject(titleCidKey)?.optJSONObject("video")
                                        ?.optString("vast")
                                // The VAST markup is Base64 encoded; keep it as is when decoding fails
                                vastContent = try {
                                    String(
                                        Base64.decode(
                                            vastContent,
                                            Base64.DEFAULT
                                        ), StandardCharsets.UTF_8
                                    )
                                } catch (e: Exception) {
                                    vastContent
                                }
                            }
                        }
                    }
                }
            }

            // Fall back to the creative id found in the VAST markup
            if (creativeId.isNullOrBlank()) {
                creativeId = VastCreativeIdExtractor.VAST_ID_PATTERNS
                    .extractCreativeId(vastContent)
            }

            // The sequence is lazy, so the actions path is read only when the direct key is blank;
            // optString returns "" for missing keys, hence the blank check. If both are blank,
            // null is put, which leaves landing_page out.
            arrayOf<() -> String?>(
                { parentObjectJson?.optJSONObject(additionalData.reg)?.optString(additionalData.key) },
                {
                    parentObjectJson?.optJSONObject(additionalData.reg)?.optJSONArray("actions")
                        ?.optJSONObject(0)?.optJSONArray("preferredLinks")?.optJSONObject(0)
                        ?.optString(additionalData.key)
                }).asSequence().map { it.invoke() }.firstOrNull {
                !it.isNullOrBlank()
            }.let {
                result.put("landing_page", it)
            }

            val cachedResult: Any? = null
            val creativeType = CreativeType.NORMAL
            // A missing or blank VAST string, including "" from optString, gives JSON; anything
            // else gives VAST.
            val dataType =
                if (vastContent.isNullOrBlank()) AdDataType.JSON else AdDataType.VAST
            return YandexExtractionResult(
                result,
                cachedResult,
                vastContent,
                creativeType,
                dataType,
                creativeId
            )

        } catch (ex: Exception) {
            // Malformed markup, a short split or getString on a missing key all land here.
            ErrorReporter.report(ex)
        }
        return YandexExtractionResult(null)
    }
}
