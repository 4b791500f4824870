/*
 * Holds the parsed content of one ad and fills it from a raw markup string. loadFromAdView is the
 * entry point. It decodes the string, parses the JSON and finds the media object that carries
 * contentType. From that object it sets creativeId, markupType, adDataType and creativeType. It
 * then routes the content to one of three places: JSON data, VAST XML or MRAID markup. Redirection
 * markup types go to HeaderBidManager instead. Payloads without that media metadata fall back to
 * parseBidJson. Every step shares mutable fields, so setMarkupType has to run before the
 * redirection check and dispatchByType. The getters expose the results, and reset clears most of
 * them.
 */
package p.haeg.adapter

import android.util.Base64
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class AdPayload(private val adFormat: AdFormat) : AdContentBase<Any>() {

    /**
     * Holds header-bid results and decides which markup types count as redirection; getCachedAd
     * returns its bidResult.
     */
    private val cache = HeaderBidManager()

    private var creativeId: String? = null

    /**
     * Set at construction and by reinitController, and nulled by reset.
     */
    var controller: AdController3? = null
        private set

    private var data: JSONObject? = null
    /**
     * Set by findTagAndDecode when a found tag URL-decodes to non-blank text.
     */
    var contentUrl: String? = null
        private set
    /**
     * Set from markupType by setMarkupType, or to JSON by parseBidJson; chooses the branch in
     * dispatchByType.
     */
    private var adDataType = AdDataType.UNKNOWN
    private var markupType = MarkupType.UNKNOWN

    init {
        initController()
    }

    private var markup: String? = null
    private var vastXml: String? = null

    private var creativeType = CreativeType.UNKNOWN


    override fun getCachedAd(): AdError2? = cache.bidResult

    override fun getNormalizedContent(): String? {
        // Writes the normalized value back, so getMarkup afterwards returns the same value as this
        // call.
        markup = AdUtils.nullIfEmpty(markup)
        return markup
    }

    override fun getVastXml(): String? {
        return vastXml
    }


    /**
     * Leaves contentUrl, adDataType, markupType and creativeType as they were. Because creativeId
     * becomes null, the next loadFromAdView parses again.
     */
    override fun reset() {
        cache.clear()
        creativeId = null
        data = null
        vastXml = null
        markup = null
        controller = null
    }


    override fun getCreativeId(): String {
        return creativeId ?: ""
    }


    override fun getAdDataType(): AdDataType = adDataType


    override fun getCreativeType(): CreativeType = creativeType


    override fun getData(): JSONObject? = data


    /**
     * Only interstitial and rewarded formats map to a JSON ad type; every other format gives null.
     */
    override fun getAdJsonType(): AdType2? {
        return when (adFormat) {
            AdFormat.INTERSTITIAL -> AdType2.INTERSTITIAL_AD_JSON
            AdFormat.REWARDED -> AdType2.REWARDED_AD_JSON
            AdFormat.BANNER -> null
            AdFormat.NATIVE -> null
            AdFormat.REWARDED_INTERSTITIAL -> null
            AdFormat.SPLASH_SCREEN -> null
        }
    }

    override fun reinitController() {
        initController()
    }

    override fun getMarkup(adView: Any?): String? {
        return markup
    }

    override fun loadFromAdView(adView: WeakReference<Any?>) {
        // Once a non-empty creativeId is set, later loads are ignored until reset. An empty
        // creativeId from parseBidJson does not block a reload.
        if (creativeId.isNullOrEmpty().not()) return
        val markupData = adView.get()
        if (markupData !is String) return

        try {
            // Parse the root ad JSON object from the markup payload
            val rootJson = parseMarkupJson(adView)
            val mediaJson = rootJson.optJSONObject("media")

            // Searches only inside "media". If "media" is missing or has no contentType anywhere,
            // the root is parsed as bid JSON and the method returns.
            val creativeMeta = with(AdJsonUtils) { mediaJson?.findJsonWithKey("contentType") }
                ?: return parseBidJson(rootJson) // fallback: try parsing bid JSON

            // Uses whichever key keys() yields first; the object under that key becomes the second
            // lookup source.
            val extractedKey = creativeMeta.keys().takeIf { it.hasNext() }?.next()

            // These three objects are the sources for the creativeId, contentType, content and
            // adType lookups below. The second entry is null when the first key does not hold an
            // object.
            val contentSources = listOf(
                creativeMeta,
                extractedKey?.let { creativeMeta.optJSONObject(it) },
                parseJsonOrNull(creativeMeta.optString("content"))
            )


            creativeId = contentSources.firstNonEmptyString("creativeId")
            // Must run before the redirection check and dispatch, because both read the types it
            // sets.
            setMarkupType(contentSources.firstNonEmptyString("contentType"))

            // Carry forward and dispatch the fully resolved content
            val resolvedContent = contentSources.firstNonEmptyString("content")

            // For redirection types, content goes to the cache with findTagAndDecode as its
            // decoder, and creativeType and dispatch are skipped.
            if (cache.isRedirection(markupType)) {
                cache.loadHbMeta(rootJson, resolvedContent, ::findTagAndDecode)
                return
            }

            // Normal flow: load creative
            setCreativeType(contentSources.firstNonEmptyString("adType"))
            // Missing content is passed on as an empty string.
            dispatchByType(resolvedContent.orEmpty())
        } catch (e: Exception) {
            // Fields assigned before the failure keep their values.
            ErrorLogger.log(e)
        }
    }


    // PARSE ===================================================

    private fun parseBidJson(rawJson: JSONObject) {
        with(AdJsonUtils) {
            adDataType = AdDataType.JSON
            markupType = MarkupType.JSON
            rawJson.getValueByKey<JSONArray>("bid")?.optJSONObject(0)?.let {
                creativeId = it.optString("creativeId")
                it.getValueByKey<JSONObject>("ext")?.let { extData ->

                    val landingPage =
                        extData.getValueByKey<JSONObject>("clickTags")?.let { clickTags ->
                            clickTags.getValueByKey<String>("clickURL")
                        }

                    val videoUrl = extData.getValueByKey<JSONObject>("videoData")
                        ?.let { videoData ->
                            videoData.getValueByKey<JSONObject>("videoSource")?.let { videoSource ->
                                videoSource.getValueByKey<String>("videoformat_mp4")
                            }
                        }

                    creativeType = if (videoUrl.isNullOrBlank()) CreativeType.NORMAL
                    else CreativeType.VIDEO

                    val appData = extData.getValueByKey<JSONObject>("appData")

                    data = JSONObject().apply {
                        put("landing_page", landingPage)
                        put("video_url", videoUrl)
                        put("gameIcon", appData?.optString("appIcon"))
                        put("gameName", appData?.optString("title"))
                        put("description", appData?.optString("description"))
                    }
                }
            }
        }
    }

    /**
     * Tries three decodings in order, falling through when one yields null or throws. First, the
     * string is parsed as JSON and its "adMarkup" value is URL-decoded. Second, the whole string
     * is Base64-decoded. Third, the raw string is used.
     */
    private fun decodeAdMarkup(adView: WeakReference<Any?>): String {
        return AdJsonUtils.runSafely {
            val json = adView.get() as? String
            json?.let { with(AdJsonUtils) { JSONObject(it).getValueByKey<String>("adMarkup") } }
                ?.let { URLDecoder.decode(it, StandardCharsets.UTF_8.name()) }
        } ?: AdJsonUtils.runSafely {
            val encoded = adView.get() as String
            val decodedBytes = Base64.decode(encoded, Base64.DEFAULT)
            String(decodedBytes, StandardCharsets.UTF_8)
        } ?: (adView.get() as? String).orEmpty()
    }

    private fun parseMarkupJson(adView: WeakReference<Any?>): JSONObject =
        decodeAdMarkup(adView)
            .let {
                // Strips text around the JSON. Example: "cb({\"a\":1});" becomes {"a":1}. Without
                // any '{' the substring call throws, and loadFromAdView logs the error.
                if (!it.startsWith("{"))
                    it.substring(it.indexOf("{"), it.lastIndexOf("}") + 1)
                else it
            }.let { json ->
                JSONObject(json)
            }

    /**
     * UNKNOWN and other types store nothing; failures while setting content are logged.
     */
    private fun dispatchByType(b: String) {
        with(AdJsonUtils) {
            runSafely {
                when (adDataType) {
                    AdDataType.JSON -> setJsonContent(b)
                    AdDataType.VAST -> setVastContent(b)
                    AdDataType.MRAID -> setAdContent(b)
                    else -> {}
                }
            }
        }
    }

    // SETS =====================================================
    private fun setJsonContent(jsonContent: String) {
        // Replaces any earlier data; if the content does not parse, data stays null and no landing
        // page is added.
        data = parseJsonOrNull(jsonContent)
        val landingPage = AdUtils.buildPlayStoreUrl(data?.optString("appStoreId"))
        data?.put("landing_page", landingPage)
    }

    private fun setAdContent(adContent: String) {
        markup = findTagAndDecode(adContent)
    }

    private fun setVastContent(vastContent: String) {
        // Encoded VAST is Base64-decoded first, then URL-decoded if that fails, then used raw. The
        // decodeUrlSafe pass below runs on every branch.
        val fixedContent = if (markupType == MarkupType.VAST_ENCODED) {
            AdJsonUtils.runSafely {
                val decodedBytes = Base64.decode(vastContent, Base64.DEFAULT)
                String(decodedBytes, StandardCharsets.UTF_8)
            } ?: AdJsonUtils.runSafely {
                URLDecoder.decode(vastContent, StandardCharsets.UTF_8.name())
            } ?: vastContent
        } else vastContent

        vastXml = AdJsonUtils.decodeUrlSafe(fixedContent) ?: fixedContent
    }

    /**
     * Content that does not parse as JSON is returned unchanged. Otherwise "ad_html" is tried
     * before "markup", anywhere in the tree, and the first non-blank value wins. Its URL-decoded
     * form is returned when non-blank, else the raw value. Null means neither key had a usable
     * value or a step failed.
     */
    fun findTagAndDecode(content: String?): String? {
        // Try to decode the pending content to json (if could)
        val json = parseJsonOrNull(content) ?: return content
        return AdJsonUtils.runSafely {
            var result: String? = null
            for (k in listOf("ad_html", "markup")) {
                // Get candidate, and set it as default value
                result = with(AdJsonUtils) { json.getValueByKey<String>(k) }?.takeIf { it.isNotBlank() }?.let { raw ->
                    // found candidate, now try to decode it
                    result = AdJsonUtils.runSafely {
                        URLDecoder.decode(
                            raw,
                            "UTF-8"
                        ).takeIf { it.isNotBlank() }
                    }?.also { contentUrl = it  }
                        ?: raw
                    result
                }
                if (result != null) break
            }
            result
        }
    }

    // SETS =====================================================
    private fun initController() {
        // Always asks for the UNITY interstitial controller, whatever adFormat is. The cast throws
        // if the registry returns another type, which would fail construction.
        controller = AdRegistry.getInstance().getController(AdSdk.UNITY, AdFormat.INTERSTITIAL) as AdController3
    }

    fun setCreativeType(adType: String?) {
        AdJsonUtils.runSafely {
            // Null or any unlisted type maps to NORMAL.
            creativeType = when (adType) {
                "VIDEO" -> CreativeType.VIDEO
                "MRAID" -> CreativeType.HTML
                else -> CreativeType.NORMAL
            }
        }
    }

    fun setMarkupType(it: String?) {
        AdJsonUtils.runSafely {
            // Matches on each MarkupType's contentType string; no match gives UNKNOWN.
            markupType = MarkupType.values().firstOrNull { v -> v.contentType == it }
                ?: MarkupType.UNKNOWN
            // Redirection types leave adDataType as it was.
            if (cache.isRedirection(markupType)) return@runSafely
            adDataType = when (markupType) {
                MarkupType.MRAID_HTML,
                MarkupType.MRAID_HTML_URL,
                MarkupType.MRAID_HTML_VIDEO,
                MarkupType.MRAID_HTML_ENCODED,
                MarkupType.MRAID_BANNER_HTML -> AdDataType.MRAID

                MarkupType.VAST,
                MarkupType.VAST_ENCODED -> AdDataType.VAST

                MarkupType.JSON -> AdDataType.JSON

                else -> AdDataType.UNKNOWN
            }
        }
    }
}
