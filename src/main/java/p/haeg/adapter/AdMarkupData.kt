/*
 * Turns an ad payload read from an ad view into one creative: either an HTML tag for MRAID
 * rendering or a small JSON object with title, description, landing page, icon, video and
 * trackers. loadFromAdView is the entry point. It parses the view's text and sends an adMarkup
 * string to parseJsonAd, or else sends the first ad of a decompressed adunit to applyMarkup. Those
 * parsers set creativeId, adType, dataType and templateType. They fill either html, through
 * parseAdMarkup and resolveAdExperience, or data, through buildAdData and its CTA and icon
 * resolvers, and the overridden getters expose that shared state.
 */
package p.haeg.adapter

import android.webkit.URLUtil
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject
import p.haeg.adapter.AdJsonUtils.getValueByKey

/**
 * Holds mutable parse results; the getters read the fields directly, so they reflect whatever the
 * last loadFromAdView call produced.
 */
class AdMarkupData(val format: AdFormat) : AdContentBase<Any>() {

    /**
     * HTML tag chosen by parseAdMarkup; it is set to null when no candidate passes isInvalid.
     */
    @JvmField var html: String? = null
    /**
     * Normalized fields built by buildAdData; a non-null value means a JSON path ran.
     */
    @JvmField var data: JSONObject? = null
    /**
     * Raw text of the ad view, kept even when later parsing fails.
     */
    var adViewContent: String? = null
    @JvmField var adId: String? = null
    @JvmField var creativeId: String = ""
    @JvmField var adType: CreativeType = CreativeType.UNKNOWN
    @JvmField var dataType: AdDataType = AdDataType.UNKNOWN
    /**
     * The default depends only on format, and parseJsonAd may later switch interstitial and
     * rewarded to their _2 variants; a BANNER, for example, starts as NATIVE_AD here.
     */
    @JvmField var templateType: AdType2 = when (format) {
        AdFormat.INTERSTITIAL -> AdType2.INTERSTITIAL_AD_JSON
        AdFormat.REWARDED -> AdType2.REWARDED_AD_JSON
        else -> AdType2.NATIVE_AD
    }

    override fun getData(): JSONObject? = data
    override fun getCreativeId(): String = creativeId
    override fun getCreativeType(): CreativeType = adType
    override fun getDataType(): AdDataType = dataType
    override fun getAdId(): String? = adId

    /**
     * Normalizes html in place, first through AdUtils.nullIfEmpty and then through the dynamic-div
     * tag check, and stores the result back so later calls see the normalized value.
     */
    override fun getWrappedHtml(): String? {
        html = AdUtils.nullIfEmpty(html)
        html = html.nullIfEmptyTag()
        return html
    }

    /**
     * NATIVE reports NATIVE_AD whatever templateType holds. BANNER reports NATIVE_AD only when a
     * JSON path set dataType, so a banner whose markup took the MRAID path yields null.
     */
    override fun getTemplateType(): AdType2? = when (format) {
        AdFormat.INTERSTITIAL -> templateType
        AdFormat.REWARDED -> templateType
        AdFormat.NATIVE -> AdType2.NATIVE_AD
        AdFormat.BANNER -> if (dataType == AdDataType.JSON) AdType2.NATIVE_AD else null
        else -> null
    }

    override fun release() {}

    /**
     * Clears only the payload fields; creativeId, adId and the type fields keep their values.
     */
    override fun reset() {
        html = null
        data = null
        adViewContent = null
    }

    /**
     * Picks HTML in three stages: the adm or adMarkup field, then ADM_HTML or EC_HTML from
     * template_settings.normal_replacements, then resolveAdExperience. Each later stage takes
     * effect only while the current candidate is invalid.
     */
    private fun parseAdMarkup(adMarkup: JSONObject) {
        val compressedAdm = adMarkup.optString("adm").nullIfEmpty()
            ?: adMarkup.optString("adMarkup").nullIfEmpty()
        var admHtml = compressedAdm?.let {
            // The flag is accepted as a JSON boolean or as the text true in any case, so "TRUE"
            // also selects processCompressed.
            val isCompressed = adMarkup.optBoolean("isCompressed", false)
                    || adMarkup.optString("isCompressed").equals("true", ignoreCase = true)
            if (isCompressed) ClassChecker.processCompressed(it)
            else ClassChecker.processPlain(it)
        }

        if (admHtml.isInvalid()) {
            val templateSettings = adMarkup.optJSONObject("template_settings")
            val normalReplacements = templateSettings?.optJSONObject("normal_replacements")
            val rawHtml = normalReplacements?.let {
                val adm = it.optString("ADM_HTML").nullIfEmpty()
                adm ?: it.optString("EC_HTML").nullIfEmpty()
            }
            if (rawHtml != null) {
                // Here the flag is EC_HTML_COMPRESS, read the same boolean-or-text way, and it
                // applies to whichever of ADM_HTML or EC_HTML was picked.
                val isCompressed = normalReplacements?.optBoolean("EC_HTML_COMPRESS", false) == true
                        || normalReplacements?.optString("EC_HTML_COMPRESS")?.equals("true", ignoreCase = true) == true
                admHtml = if (isCompressed) ClassChecker.processCompressed(rawHtml)
                else ClassChecker.processPlain(rawHtml)
            }
        }

        admHtml = resolveAdExperience(adMarkup, admHtml)
        // Anything still failing isInvalid, such as a bare https link, is dropped rather than
        // stored.
        html = if (admHtml.isInvalid()) null else admHtml
    }

    /**
     * Returns the first valid endcard HTML found in AD_EXPERIENCE under normal_replacements, then
     * under cacheable_replacements. If neither yields one, the original, possibly invalid, tag is
     * returned unchanged and the caller discards it.
     */
    private fun resolveAdExperience(adMarkup: JSONObject, currentTag: String?): String? {
        if (currentTag.isInvalid()) {
            adMarkup.optJSONObject("template_settings")?.let { settings ->
                extractEndcardHtml(
                    settings.optJSONObject("normal_replacements")?.opt("AD_EXPERIENCE")
                )?.takeIf { it.isInvalid().not() }?.let { return it }
                extractEndcardHtml(
                    settings.optJSONObject("cacheable_replacements")?.opt("AD_EXPERIENCE")
                )?.takeIf { it.isInvalid().not() }?.let { return it }
            }
        }
        return currentTag
    }

    /**
     * Handles a JSON ad given as a string. Any exception inside is passed to ErrorReporter.report,
     * and fields set before the failure keep their values.
     */
    private fun parseJsonAd(adMarkup: String) {
        try {
            dataType = AdDataType.JSON
            templateType = when (format) {
                AdFormat.INTERSTITIAL -> AdType2.INTERSTITIAL_AD_JSON_2
                AdFormat.REWARDED -> AdType2.REWARDED_AD_JSON_2
                else -> templateType
            }

            // An unparsable string becomes an empty object, so the direct lookups below find
            // nothing.
            val parsedJson = JsonParser().parseJson(adMarkup) ?: JSONObject()
            creativeId = extractCreativeId(parsedJson)

            val videoSourceObj = parsedJson.optJSONObject("videoSource")
            var videoUrl = parsedJson.optString("videoUrl").asUrl()
                ?: parsedJson.optString("video_url").asUrl()

            // Scans the videoSource object for the first string value ending in .mp4 (in any case)
            // that also passes asUrl. A value such as "clip.mp4" with no http scheme is skipped
            // and the scan continues.
            if (videoUrl.isNullOrBlank() && videoSourceObj != null) {
                val keys = videoSourceObj.keys()
                for (key in keys) {
                    val value = videoSourceObj.opt(key)
                    if (value is String && value.endsWith(".mp4", ignoreCase = true)) {
                        videoUrl = value.asUrl()
                        if (videoUrl != null) break
                    }
                }
            }

            // Only when no direct videoSource object exists is the same scan repeated on whatever
            // getValueByKey returns for that key.
            if (videoUrl.isNullOrBlank() && videoSourceObj == null) {
                val videoSource = runSafely { getValueByKey(parsedJson, "videoSource") as JSONObject? }
                if (videoSource != null) {
                    val keys = videoSource.keys()
                    for (key in keys) {
                        val value = videoSource.opt(key)
                        if (value is String && value.endsWith(".mp4", ignoreCase = true)) {
                            videoUrl = value.asUrl()
                            if (videoUrl != null) break
                        }
                    }
                }
            }

            if (videoUrl.isNullOrBlank()) {
                videoUrl = runSafely { (getValueByKey(parsedJson, "ORIGINAL_VIDEO_URL") as String?)?.asUrl() }
            }

            // Any non-blank video URL makes the creative VIDEO, and buildAdData then stores that
            // URL under videoUrl.
            adType = if (!videoUrl.isNullOrBlank()) {
                CreativeType.VIDEO
            } else {
                CreativeType.NORMAL
            }

            buildAdData(parsedJson, videoUrl)

            // Copies the raw keys that buildAdData did not produce, so normalized values win: if
            // both APP_NAME and title exist, data.title keeps APP_NAME. Nothing is merged when
            // buildAdData left data null.
            val iterator = parsedJson.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (data?.has(key) == false) {
                    data?.put(key, parsedJson.opt(key))
                }
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    /**
     * Handles one entry of the decompressed adunit's ads array. It records the ids, then splits
     * into native JSON, video JSON or MRAID HTML.
     */
    private fun applyMarkup(adMarkup: JSONObject) {
        creativeId = extractCreativeId(adMarkup)
        adId = adMarkup.optString("id", "")
        val templateType = adMarkup.optString("template_type", "")

        // Native markup skips the video search, so a native ad that carries a videoUrl still gets
        // no videoUrl entry in data.
        if (templateType == "native") {
            adType = CreativeType.NORMAL
            dataType = AdDataType.JSON
            buildAdData(adMarkup)
        } else {
            var videoUrl = adMarkup.optString("videoUrl").asUrl()
                ?: adMarkup.optString("video_url").asUrl()

            if (videoUrl.isNullOrBlank()) {
                videoUrl = runSafely { (getValueByKey(adMarkup, "ORIGINAL_VIDEO_URL") as String?)?.asUrl() }
            }

            // With no video the markup is treated as MRAID, and only html is filled; data keeps
            // its previous value.
            if (videoUrl.isNullOrBlank()) {
                adType = CreativeType.NORMAL
                dataType = AdDataType.MRAID
                parseAdMarkup(adMarkup)
            } else {
                adType = CreativeType.VIDEO
                buildAdData(adMarkup, videoUrl)
                dataType = AdDataType.JSON
            }
        }
    }

    private fun String?.isInvalid(): Boolean =
        this == null || isBlank() || isUrl() || lacksDynamicDiv()

    /**
     * Accepts the AD_EXPERIENCE value as a JSON object or as JSON text, and returns null for any
     * other type or for unparsable text.
     */
    private fun extractEndcardHtml(rawExp: Any?): String? {
        val adExp = when (rawExp) {
            is JSONObject -> rawExp
            is String -> JsonParser().parseJson(rawExp)
            else -> null
        } ?: return null

        // The endcard_0 state's meta html is preferred over any component html.
        adExp.optJSONObject("statemachine")
            ?.optJSONObject("states")
            ?.optJSONObject("endcard_0")
            ?.optJSONObject("meta")
            ?.getHtmlField()?.let {
                if (!it.isInvalid()) return it
            }

        // Components prefer index 1 over index 0. An object uses key "1" then "0"; an array of
        // length 3 yields element 1, and one of length 1 yields element 0.
        val componentObj = when (val components = adExp.opt("components")) {
            is JSONObject -> components.optJSONObject("1") ?: components.optJSONObject("0")
            is JSONArray -> when {
                components.length() > 1 -> components.optJSONObject(1)
                components.length() > 0 -> components.optJSONObject(0)
                else -> null
            }
            else -> null
        }
        componentObj?.getHtmlField()?.let {
            if (!it.isInvalid()) return it
        }

        return null
    }

    private fun JSONObject.getHtmlField(): String? = optString("html").nullIfEmpty()

    /**
     * Only http and https count; any other scheme returns false.
     */
    private fun String?.isUrl(): Boolean =
        this?.let { URLUtil.isHttpUrl(it) || URLUtil.isHttpsUrl(it) } ?: false

    private fun String?.asUrl(): String? =
        this?.takeIf { it.isNotBlank() && it != "null" && it.isUrl() }

    /**
     * True when AdUtils.nullIfEmptyTag returns null for the dynamic-div tag.
     */
    private fun String.lacksDynamicDiv(): Boolean =
        nullIfEmptyTag("<div id=\"dynamic\"></div>") == null

    /**
     * Tries creativeId as an Int, Long or String, then creative_id and crid, then getValueByKey
     * lookups of creativeId, and ends with "" rather than null. For example, creativeId 12345
     * gives "12345", while the string "null" falls through to creative_id.
     */
    private fun extractCreativeId(decodedData: JSONObject): String = runSafely {
        when (val rawId = decodedData.opt("creativeId")) {
            is Int -> rawId.toString()
            is Long -> rawId.toString()
            is String -> rawId
            else -> null
        }?.takeIf { it.isNotBlank() && it != "null" }
            ?: decodedData.optString("creative_id").nullIfEmpty()
            ?: decodedData.optString("crid").nullIfEmpty()
            ?: runSafely {
                (getValueByKey(decodedData, "creativeId") as Int?)?.toString()
                    ?.takeIf { it.isNotBlank() && it != "null" }
            }
            ?: runSafely {
                (getValueByKey(decodedData, "creativeId") as String?)
                    ?.takeIf { it.isNotBlank() && it != "null" }
            }
            ?: ""
    } ?: ""

    /**
     * Walks its sources in a fixed order until one gives an http(s) URL. The order is APP_ICON,
     * then MAIN_IMAGE in cacheable_replacements, icon, then image or mainImage on the root, the
     * native assets, iconUrl and image_link, and finally getValueByKey lookups.
     */
    private fun resolveIconUrl(
        cacheableReplacements: JSONObject?,
        adMarkup: JSONObject
    ): String? = runSafely {
        var iconUrl = cacheableReplacements?.optJSONObject("APP_ICON")
            ?.optString("url")?.asUrl()
            ?: cacheableReplacements?.optJSONObject("MAIN_IMAGE")
                ?.optString("url")?.asUrl()

        if (iconUrl.isNullOrBlank()) {
            iconUrl = run {
                val iconVal = adMarkup.opt("icon")
                val imageVal = adMarkup.opt("image") ?: adMarkup.opt("mainImage")
                // icon and image may each be an object with a url or a plain string; both shapes
                // are accepted.
                val iconStr = (iconVal as? JSONObject)?.optString("url") ?: (iconVal as? String)
                iconStr?.asUrl() ?: (((imageVal as? JSONObject)?.optString("url") ?: (imageVal as? String))?.asUrl())
            }
        }

        if (iconUrl.isNullOrBlank()) {
            adMarkup.optJSONObject("native")?.optJSONArray("assets")?.let { assets ->
                var logoUrl: String? = null
                var mainUrl: String? = null
                for (i in 0 until assets.length()) {
                    val img = assets.optJSONObject(i)?.optJSONObject("img") ?: continue
                    val url = img.optString("url").asUrl() ?: continue
                    // An img of type 1 is kept as logoUrl and ends the scan at once. For type 3,
                    // only the first valid URL is kept as mainUrl, so assets [type 3 A, type 1 B]
                    // give B.
                    when (img.optInt("type")) {
                        1 -> {
                            logoUrl = url
                            break
                        }
                        3 -> if (mainUrl == null) mainUrl = url
                    }
                }
                iconUrl = logoUrl ?: mainUrl
            }
        }

        if (iconUrl.isNullOrBlank()) {
            iconUrl = adMarkup.optString("iconUrl").asUrl()
                ?: adMarkup.optString("image_link").asUrl()
        }

        if (iconUrl.isNullOrBlank()) {
            iconUrl = adMarkup.getStringOrEmpty("APP_ICON").asUrl()
                ?: adMarkup.getStringOrEmpty("MAIN_IMAGE").asUrl()
        }

        if (iconUrl.isNullOrBlank()) {
            iconUrl = runSafely { (getValueByKey(adMarkup, "iconUrl") as String?)?.asUrl() }
        }

        if (iconUrl.isNullOrBlank()) {
            iconUrl = runSafely { (getValueByKey(adMarkup, "icon") as String?)?.asUrl() }
        }

        iconUrl
    }

    /**
     * Returns the first http(s) URL from CTA_BUTTON_URL, landingPage or ctaButtonUrl. Failing
     * that, a store id from APP_STORE_ID, ad_market_id or appStoreId is passed to
     * AdUtils.buildPlayStoreUrl. Last come getValueByKey lookups of the same keys.
     */
    private fun getCtaUrl(normalReplacements: JSONObject?, adMarkup: JSONObject): String? =
        runSafely {
            var ctaUrl = normalReplacements?.optString("CTA_BUTTON_URL")?.asUrl()
                ?: adMarkup.optString("landingPage").asUrl()
                ?: adMarkup.optString("ctaButtonUrl").asUrl()

            // Store ids go through nullIfEmpty, not asUrl, because they are identifiers rather
            // than links.
            if (ctaUrl.isNullOrBlank()) {
                val appStoreId = normalReplacements?.optString("APP_STORE_ID")?.nullIfEmpty()
                    ?: adMarkup.optString("ad_market_id").nullIfEmpty()
                    ?: adMarkup.optString("appStoreId").nullIfEmpty()
                if (appStoreId != null) ctaUrl = AdUtils.buildPlayStoreUrl(appStoreId)
            }

            if (ctaUrl.isNullOrBlank()) {
                ctaUrl = runSafely { (getValueByKey(adMarkup, "CTA_BUTTON_URL") as String?)?.asUrl() }

                if (ctaUrl == null) {
                    ctaUrl = runSafely { (getValueByKey(adMarkup, "landingPage") as String?)?.asUrl() }
                }

                if (ctaUrl == null) {
                    ctaUrl = runSafely { (getValueByKey(adMarkup, "ctaButtonUrl") as String?)?.asUrl() }
                }

                if (ctaUrl == null) {
                    ctaUrl = runSafely {
                        (getValueByKey(adMarkup, "APP_STORE_ID") as String?)?.nullIfEmpty()
                    }?.let { AdUtils.buildPlayStoreUrl(it) }
                        ?: runSafely {
                            (getValueByKey(adMarkup, "ad_market_id") as String?)?.nullIfEmpty()
                        }?.let { AdUtils.buildPlayStoreUrl(it) }
                }
            }

            ctaUrl
        }

    /**
     * Assigns a fresh data object, and template replacements take priority over root fields for
     * the title and the description.
     */
    private fun buildAdData(adMarkup: JSONObject, videoUrl: String? = null) = runSafely {
        val templateSettings = adMarkup.optJSONObject("template_settings")
        val normalReplacements = templateSettings?.optJSONObject("normal_replacements")
        val cacheableReplacements = templateSettings?.optJSONObject("cacheable_replacements")

        val title = normalReplacements?.optString("APP_NAME")?.nullIfEmpty()
            ?: adMarkup.optString("title").nullIfEmpty()
            ?: adMarkup.optString("adTitle").nullIfEmpty()
            ?: ""

        val description = normalReplacements?.optString("APP_DESCRIPTION")?.nullIfEmpty()
            ?: normalReplacements?.optString("APP_LONG_DESCRIPTION")?.nullIfEmpty()
            ?: adMarkup.optString("description").nullIfEmpty()
            ?: adMarkup.optString("adBody").nullIfEmpty()
            ?: adMarkup.optString("body").nullIfEmpty()
            ?: ""

        val landingPage = getCtaUrl(normalReplacements, adMarkup)

        val iconUrl = resolveIconUrl(cacheableReplacements, adMarkup)

        // Drops blank entries and the text null from trackingUrls, keeping the rest in order.
        val trackersArray = JSONArray().apply {
            adMarkup.optJSONArray("trackingUrls")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val url = arr.optString(i)
                    if (!url.isNullOrBlank() && url != "null") put(url)
                }
            }
        }

        // Each key is written only when it has content, so consumers must treat every key as
        // optional.
        data = JSONObject().apply {
            if (!landingPage.isNullOrBlank()) put("landingPage", landingPage)
            if (description.isNotBlank()) put("description", description)
            if (title.isNotBlank()) put("title", title)
            // The same icon URL is stored under both image_link and iconUrl.
            if (!iconUrl.isNullOrBlank()) {
                put("image_link", iconUrl)
                put("iconUrl", iconUrl)
            }
            if (videoUrl != null) put("videoUrl", videoUrl)
            if (trackersArray.length() > 0) put("trackers", trackersArray)
        }
    }

    /**
     * Treats blank strings and the literal text null as missing; for example, "  " and "null" both
     * give null.
     */
    private fun String?.nullIfEmpty(): String? = if (isNullOrBlank() || this == "null") null else this

    private fun String?.nullIfEmptyTag(adTag: String = "<div id=\"dynamic\"></div>"): String? =
        AdUtils.nullIfEmptyTag(this, adTag)

    /**
     * Returns the string found by getValueByKey for the key; a null or blank value, or the text
     * null, gives "".
     */
    private fun org.json.JSONObject.getStringOrEmpty(key: String): String = runSafely {
        val jsonValue = getValueByKey(this@getStringOrEmpty, key) as JSONObject?
        if (jsonValue != null) {
            val urlVal = jsonValue.optString("url")
            // The nested url is only checked here; the result comes from the plain string value below.
            if (!urlVal.isNullOrBlank()) urlVal == "null"
        }
        (getValueByKey(this@getStringOrEmpty, key) as String?)
            ?.takeIf { it.isNotBlank() && it != "null" }
    } ?: ""

    /**
     * Parses the view's text only while creativeId is blank and data is null, and returns early
     * otherwise. An adMarkup string takes priority. Without one, the adunit field is decompressed
     * and parsed, and the ad_markup of its first ads entry goes to applyMarkup; the call ends
     * quietly at the first step that finds nothing.
     */
    override fun loadFromAdView(adView: WeakReference<Any>) {
        adViewContent = adView.get().toString()
        if (creativeId.isNotBlank() || data != null) return

        try {
            val parsedContent = adViewContent?.let { JsonParser().parseJson(it) }
            parsedContent?.let { json ->
                json.optString("adMarkup", "").nullIfEmpty()?.let { parseJsonAd(it); return }
            }
            // A blank or null result from processCompressed ends parsing with no fields changed.
            val compressedAd = ClassChecker.processCompressed(
                parsedContent?.optString("adunit")
            )?.takeIf { it.isNotBlank() } ?: run {
                return
            }
            val adUnitJson = JsonParser().parseJson(compressedAd) ?: run {
                return
            }
            val adArray = adUnitJson.optJSONArray("ads") ?: run {
                return
            }
            // Only the first ad is used; any further entries in ads are ignored.
            adArray.optJSONObject(0)?.optJSONObject("ad_markup")?.let { applyMarkup(it) }
        } catch (e: Exception) {
        }
    }
}
