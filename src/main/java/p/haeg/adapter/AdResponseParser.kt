/*
 * Parses an ad response string into JSON and classifies it for the AdContentBase getters.
 * parseAdView must run first, or every getter returns its initial default. It tries
 * BigoInitHelper's processing first and keeps that result's "data" object; if the result is blank,
 * it parses the raw string instead. parseCreative then reads the "video" and "display" data
 * strings to set creativeType, and matches them against configured prefixes to set adDataType and
 * store the VAST or HTML markup.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

class AdResponseParser(
    val adFormat: AdFormat,
    val config: AdNetworkConfig
) : AdContentBase<Any>() {
    private var html: String? = null
    private var vastXml: String? = null
    private var jsonData: JSONObject? = null
    private var creativeId: String = ""
    private var creativeType: CreativeType = CreativeType.UNKNOWN
    private var adDataType: AdDataType = AdDataType.UNKNOWN

    override fun parseAdView(adView: WeakReference<Any>) {
        // A cleared referent or a non-String referent returns early, leaving any earlier parse
        // state untouched.
        val response = adView.get() as? String ?: return
        val bigoDecoded = BigoInitHelper.instance.process(response)

        jsonData = if (bigoDecoded.isNotBlank()) {
            JSONObject(bigoDecoded).optJSONObject("data")
        } else {
            try {
                JSONObject(response)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                null
            }
        }

        parseCreative()
    }

    override fun getHtmlFor(adView: Any?): String? {
        return getHtml()
    }

    override fun getDataType(): AdDataType = adDataType

    override fun getCreativeType(): CreativeType {
        return creativeType
    }

    override fun getCreativeId(): String {
        // The id is cached on the first non-blank read, so a blank or missing "creative_id" is
        // looked up again on every call.
        if (creativeId.isBlank()) {
            creativeId = jsonData?.optString("creative_id") ?: ""
        }
        return creativeId
    }

    /**
     * The type comes from the pair; for example, JSON with REWARDED gives REWARDED_AD_JSON, while
     * MRAID data or any other format gives null.
     */
    override fun getAdType(): AdType2? = when (adDataType to adFormat) {
        (AdDataType.JSON to AdFormat.REWARDED) -> AdType2.REWARDED_AD_JSON
        (AdDataType.JSON to AdFormat.INTERSTITIAL) -> AdType2.INTERSTITIAL_AD_JSON
        (AdDataType.VAST to AdFormat.REWARDED) -> AdType2.REWARDED_AD_VAST
        (AdDataType.VAST to AdFormat.INTERSTITIAL) -> AdType2.INTERSTITIAL_VAST
        else -> null
    }

    override fun getData(): Any? {
        return jsonData
    }

    override fun getHtml(): String? {
        // An empty string is turned into null, and that null is stored back into the field.
        html = StringUtils.nullIfEmpty(html)
        return html
    }

    override fun getVastXml(): String? {
        return vastXml
    }

    override fun clear() {
        // Only the JSON is dropped, so html, vastXml and both type fields keep their parsed
        // values.
        jsonData = null
    }

    private fun parseCreative() {
        jsonData?.let { json ->

            val videoData = json.optJSONObject("video")?.optString("data")?.trim()
            val displayData = json.optJSONObject("display")?.optString("data")?.trim()

            // Display wins: when both "display" and "video" hold non-blank data, the creative is
            // HTML.
            creativeType = when {
                !displayData.isNullOrBlank() -> CreativeType.HTML
                !videoData.isNullOrBlank() -> CreativeType.VIDEO
                else -> CreativeType.UNKNOWN
            }

            // VAST is tested before HTML, so a video string matching a VAST prefix gives VAST data
            // even when creativeType is HTML. If neither matches, the data type is JSON.
            val isVast = videoData.matchesAnyPrefix(config.getVastConfig().keys)
            val isHtml = displayData.matchesAnyPrefix(config.getHtmlConfig().keys)

            adDataType = when {
                isVast -> {
                    vastXml = videoData
                    AdDataType.VAST
                }

                isHtml -> {
                    html = displayData
                    AdDataType.MRAID
                }

                else -> AdDataType.JSON
            }
        }
    }

    // Only compares startWith insensitive
    private fun String?.matchesAnyPrefix(prefixes: Array<String>?): Boolean {
        // A null receiver, a null array or an empty array all give false.
        if (this == null || prefixes == null) return false
        return prefixes.any { startsWith(it, ignoreCase = true) }
    }

    override fun release() {
    }

    companion object
}
