/*
 * Enriches ad request data so that its VAST XML carries a ClickThrough URL. enrich queues two
 * jobs: one rewrites the "ge_vast_content" string of the content JSON, and the other reports the
 * URL found. The URL is looked up with the Yandex config's click keys, tried in order. Keys
 * starting with "<" are read as tags whose body is scanned with the URL regex; other keys are read
 * as quoted attribute names followed by the next regex match. The URL is then inserted before
 * </VideoClicks>, or as a new VideoClicks block before <MediaFiles or </Linear>. The CLICK_URL
 * value depends on injectClickThrough having set clickThroughUrl; otherwise it is empty.
 */
package p.haeg.adapter

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONException
import org.json.JSONObject

abstract class ClickThroughVastParser(
    adFormat: AdFormat,
    coroutineDispatcher: CoroutineDispatcher
) : DataEnricher(coroutineDispatcher), DataEnricher2 {

    private val config: AdNetworkConfig2? =
        AdRegistry.getInstance().getAdNetworkConfig(AdSdk.YANDEX, adFormat) as? AdNetworkConfig2
    private val tagNames = config?.clickKeys ?: AdNetworkConfig2.defaultClickKeys()
    /**
     * An invalid configured pattern falls back to the built-in pattern through compileUrlRegex.
     */
    private val urlRegex =
        compileUrlRegex(config?.clickUrlPattern ?: "https?://[^\"\\s<\\\\]+")
    /**
     * Never reset, so a URL from an earlier call stays when later content yields none.
     */
    var clickThroughUrl: String? = null

    // Adds a ClickThrough tag to VAST content that has none, using the first URL found by the configured keys.
    fun injectClickThrough(content: JSONObject?): JSONObject? {
        if (content == null) return null
        try {
            val vastXml = content.optString("ge_vast_content", "")
            if (TextUtils.isEmpty(vastXml)) return content
            // Content that already has a ClickThrough is returned unchanged and leaves
            // clickThroughUrl as it was.
            if (vastXml.contains("<ClickThrough")) return content

            val clickUrl = findTrackingUrl(vastXml)
            if (clickUrl != null) {
                // Recorded even when the tag cannot be inserted below.
                clickThroughUrl = clickUrl
                val updated = insertClickThroughTag(vastXml, clickUrl)
                if (updated != null) {
                    content.put("ge_vast_content", updated)
                }
            }
        } catch (e: JSONException) {
            ErrorLogger.log(e)
        }
        return content
    }

    fun extractTagContent(xml: String, tag: String): String? {
        val openTag = "<$tag"
        val start = xml.indexOf(openTag)
        if (start < 0) return null

        val closeTag = "</$tag>"
        val end = xml.indexOf(closeTag, start)
        // With no closing tag after the start, the snippet runs to the end of the XML.
        val snippet = if (end > start) xml.substring(start, end) else xml.substring(start)

        val url = urlRegex.find(snippet)?.value ?: return null
        val cleaned = url.removeSuffix("]]>").trimEnd(']').trim()
        return cleaned.ifEmpty { null }
    }

    fun insertClickThroughTag(vastXml: String, clickUrl: String): String? {
        val clickThroughTag = "<ClickThrough><![CDATA[$clickUrl]]></ClickThrough>"
        val sb = StringBuilder()

        if (vastXml.contains("</VideoClicks>")) {
            // limit = 2 splits at the first occurrence only, so the rest of the XML is appended
            // back intact.
            val parts = vastXml.split("</VideoClicks>", limit = 2)
            if (parts.size >= 2) {
                sb.append(parts[0], clickThroughTag, "</VideoClicks>")
                sb.append(parts[1])
                return sb.toString()
            }
        } else {
            val videoClicksTag = "<VideoClicks>$clickThroughTag</VideoClicks>"
            if (vastXml.contains("<MediaFiles")) {
                val parts = vastXml.split("<MediaFiles", limit = 2)
                if (parts.size >= 2) {
                    sb.append(parts[0], videoClicksTag, "<MediaFiles")
                    sb.append(parts[1])
                    return sb.toString()
                }
            } else if (vastXml.contains("</Linear>")) {
                val parts = vastXml.split("</Linear>", limit = 2)
                if (parts.size >= 2) {
                    sb.append(parts[0], videoClicksTag, "</Linear>")
                    sb.append(parts[1])
                    return sb.toString()
                }
            }
        }

        // Null when none of the three anchors is found; the caller then keeps the XML unchanged.
        return null
    }

    fun compileUrlRegex(patternStr: String): Regex {
        return try {
            Regex(patternStr)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            // Same default as the property initializer, so a bad pattern does not stop parsing.
            Regex("https?://[^\"\\s<\\\\]+")
        }
    }

    fun findTrackingUrl(vastXml: String): String? {
        for (key in tagNames) {
            val result = if (key.startsWith("<")) {
                // E.g. the key "<Tracking>" becomes the tag name "Tracking".
                extractTagContent(vastXml, key.trim('<', '>'))
            } else {
                extractAttributeValue(vastXml, key)
            }
            if (result != null) return result
        }
        return null
    }

    fun extractAttributeValue(xml: String, key: String): String? {
        val idx = xml.indexOf("\"$key\"")
        if (idx < 0) return null
        // The search starts at the quoted key, so the first URL after it is taken.
        val url = urlRegex.find(xml, idx)?.value ?: return null
        return url.trim().ifEmpty { null }
    }

    override fun enrich(
        data: AdRequest3,
        dataEnricherCallback: EnricherCallback
    ) {
        enqueue(
            data,
            dataEnricherCallback,
            EnrichmentKey.CONTENT to { injectClickThrough(data.contentJson) },
            EnrichmentKey.CLICK_URL to { clickThroughUrl.orEmpty() }
        )
    }
}
