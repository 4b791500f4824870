/*
 * Pulls creative data out of a Vungle ad object. trackAdView reads the creative id and searches
 * the ad's object graph for the ad unit and its placement map, then classifies the creative from
 * that map. Video creatives yield a JSON summary, and native ads yield JSON built from the ad's
 * title, body and asset map. Other ads yield MRAID markup rebuilt from macros or from the
 * ad-experience JSON. The format's registry config sets the search depths, and missing macros or
 * assets are each reported at most once across all instances.
 */
package p.haeg.adapter

import android.webkit.URLUtil
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class VungleMetaDataExtractor(private val format: AdFormat) : AdContentBase<Any>() {

    /**
     * trackAdView sets this to VIDEO when a main stream URL exists and to NORMAL otherwise; it
     * stays UNKNOWN if no placement map is found.
     */
    private var adType: CreativeType = CreativeType.UNKNOWN
    /**
     * This is JSON for video or native data and MRAID when markup comes from macros. reset leaves
     * it as it is.
     */
    private var dataType: AdDataType = AdDataType.UNKNOWN
    /**
     * An empty value means not yet extracted. trackAdView runs only while this is blank, and reset
     * does not clear it.
     */
    private var creativeId: String = ""
    /**
     * Comes from the placement map's SESSION_ID entry; a blank entry is stored as null.
     */
    var sessionId: String? = null
    /**
     * Holds the matched ad unit; the searches that follow start from its parent instead.
     */
    private var adUnit: Any? = null
    /**
     * Supplies the lookup depths, and while it is null the lookups use 4, 2 and 2.
     */
    private var adConfig: AdNetworkConfig6? = null

    // The stored markup is normalized each time it is read
    @get:JvmName("markupValue")
    private var markup: String? = null
        get() {
            // Each normalized value is written back to the field, so later reads start from it.
            field = AdUtils.nullIfEmpty(field)
            field = AdUtils.nullIfEmptyTag(field, "<div id=\"dynamic\"></div>")
            return field
        }
    /**
     * A banner maps to NATIVE_AD only while dataType is JSON; an MRAID banner or any other format
     * gives null.
     */
    override fun getAdFormat(): AdType2? =
        when (format) {
            AdFormat.NATIVE -> AdType2.NATIVE_AD
            AdFormat.INTERSTITIAL -> AdType2.INTERSTITIAL_AD_JSON
            AdFormat.REWARDED -> AdType2.REWARDED_AD_JSON
            AdFormat.BANNER -> if (dataType == AdDataType.JSON) AdType2.NATIVE_AD else null
            else -> null
        }
    /**
     * Holds the video or native JSON, and native extraction replaces any video JSON built before
     * it.
     */
    private var data: JSONObject? = null

    override fun getCreativeType(): CreativeType = adType

    override fun getDataType(): AdDataType = dataType

    override fun getCreativeId(): String = creativeId

    override fun getAdMarkup(): String? = markup

    override fun getData(): Any? = data

    companion object {
        @Deprecated("")
        private val missingAssetsSent = AtomicBoolean(false)

        @Deprecated("")
        private val missingMacrosSent = AtomicBoolean(false)

        /**
         * The getters return the shared companion flags, so every instance reports into the same
         * two AtomicBooleans.
         */
        private val flags = object {
            val missingMacrosFlag get() = missingMacrosSent
            val missingAssetsFlag get() = missingAssetsSent
        }
    }

    private fun loadAdConfig() {
        adConfig = AdRegistry.getInstance().getAdapter(AdSdk.VUNGLE, format) as? AdNetworkConfig6
    }

    init {
        // Config is loaded at construction; reload loads it again after reset has cleared it.
        loadAdConfig()
    }

    override fun reload() {
        loadAdConfig()
    }

    /**
     * Only content and config are cleared, while creativeId, adType, dataType and sessionId are
     * kept. A filled creativeId therefore still blocks a new extraction.
     */
    override fun reset() {
       markup = null
       data = null
       adUnit = null
       adConfig = null
    }

    override fun trackAdView(adView: WeakReference<Any>) {
        // The class check runs first, so the BaseAd type test below is only reached when that SDK
        // class is present.
        if (creativeId.isBlank() && ClassChecker.isAvailable("com.vungle.ads.BaseAd")) {
            adView.get()?.let { hostAdView ->
                if (hostAdView is BaseAd) {
                    runSafely {
                        // A null creative id becomes empty, which keeps the guard open for a later
                        // call.
                        creativeId = hostAdView.creativeId ?: ""
                        // unitRef is the parent of the matched ad unit and is the root for the
                        // placement and privacy-icon searches.
                        val unitRef = fetchAdUnit(hostAdView)
                        val params = unitRef?.let { extractPlacementMap(it) }
                        // Unless both the unit and its placement map are found, control falls
                        // through to the missing-macros report.
                        if (unitRef != null && params != null) {
                            sessionId = params["SESSION_ID"].takeIf { it.isNullOrBlank().not() }
                            val videoSrc = findMainStreamUrl(params)
                            // For example, a blank ORIGINAL_VIDEO_URL with a set MAIN_STREAM gives
                            // VIDEO using MAIN_STREAM, and neither being set gives NORMAL.
                            adType = if (videoSrc != null) CreativeType.VIDEO else CreativeType.NORMAL

                            if (adType == CreativeType.VIDEO) {
                                data = buildVideoJson(videoSrc, params)
                                dataType = AdDataType.JSON
                                // Full-screen video stops here with JSON data. A video banner goes
                                // on and ends with dataType MRAID while data keeps the video JSON.
                                if (format.isFullScreenFormat()) return@runSafely
                            }

                            // The native path needs both the NATIVE format and an actual NativeAd.
                            // Without the asset map it reports once and keeps data and dataType as
                            // they were.
                            if (format == AdFormat.NATIVE && ClassChecker.isAvailable("com.vungle.ads.NativeAd") && hostAdView is NativeAd) {
                                val assets = extractPrivacyIconMap(unitRef)
                                if (assets == null) {
                                    sendMissingEvent(
                                        hostAdView,
                                        flags.missingAssetsFlag,
                                        "waterfall_missing_assets"
                                    )
                                    return@runSafely
                                }
                                dataType = AdDataType.JSON
                                data?.optString("videoUrl", "")
                                // The native JSON replaces any video JSON, and the video URL is
                                // carried over only when it starts with http.
                                data = buildNativeJson(hostAdView, params, assets)
                                if (!videoSrc.isNullOrBlank() && videoSrc.startsWith("http")) {
                                    data?.put("videoUrl", videoSrc)
                                }
                                return@runSafely
                            }
                            // Every other case is treated as MRAID, with markup rebuilt from the
                            // macros.
                            dataType = AdDataType.MRAID
                            applyMacros(params)
                            return@runSafely
                        }
                        sendMissingEvent(
                            hostAdView,
                            flags.missingMacrosFlag,
                            "waterfall_missing_macros"
                        )
                    }
                }
            }
        }
    }

    private fun applyMacros(macros: Map<String, String>) {
        // Only a case-insensitive "true" marks EC_HTML as compressed, and then it is unpacked.
        // Otherwise a non-blank ADM_HTML is preferred over EC_HTML, and the chosen text goes
        // through packHtml.
        val compressed = macros["EC_HTML_COMPRESS"]?.equals("true", true) == true

        val raw = if (compressed) {
            ClassChecker.unpackHtml(macros["EC_HTML"])
        } else {
            (macros["ADM_HTML"]?.takeIf { it.isNotBlank() }
                ?: macros["EC_HTML"]?.takeIf { it.isNotBlank() })
                ?.let { ClassChecker.packHtml(it)?.takeIf { html -> html.isNotBlank() } }
        }
        // HTML that is empty, a URL or the empty tag triggers the AD_EXPERIENCE search, and a
        // result still in those forms leaves markup null.
        val html = resolveTag(macros, raw)
        markup = if (isEmptyOrUrl(html)) null else html
    }

    private fun fetchAdUnit(baseAd: BaseAd): Any? {
        // On a match, the object is kept in adUnit and its parent is returned. No match returns
        // null and leaves adUnit unchanged.
        val result = AdapterLookup.lookup(
            AdObjectType.VUNGLE_AD_UNIT,
            baseAd,
            "AdUnit(",
            scanSubFields = true,
            nestingLevelToFind = adConfig?.adUnit?.md ?: 4
        ) ?: return null
        adUnit = result.getObject()
        return result.getParent()
    }

    /**
     * The placement map is the parent of the PLACEMENT_TYPE match, searched without sub-fields. A
     * parent that is not a LinkedHashMap gives null.
     */
    private fun extractPlacementMap(root: Any): Map<String, String>? =
        AdapterLookup.lookup(
            AdObjectType.VUNGLE_PLACEMENT_TYPE,
            root,
            "PLACEMENT_TYPE",
            scanSubFields = false,
            nestingLevelToFind = adConfig?.placementType?.md ?: 2
        )
            ?.getParent() as? LinkedHashMap<String, String>

    /**
     * Like the placement search, the asset map is the parent of the privacy-icon match, and a
     * parent that is not a LinkedHashMap gives null.
     */
    private fun extractPrivacyIconMap(root: Any): Map<String, Any>? =
        AdapterLookup.lookup(
            AdObjectType.VUNGLE_PRIVACY_ICON_URL,
            root,
            "VUNGLE_PRIVACY_ICON_URL",
            scanSubFields = false,
            nestingLevelToFind = adConfig?.assets?.md ?: 2
        )
            ?.getParent() as? LinkedHashMap<String, Any>

    /**
     * Only non-blank values other than "null" are added, so a missing entry omits that field.
     */
    private fun buildVideoJson(videoSrc: String?, params: Map<String, String>): JSONObject =
        JSONObject().apply {
            putIfPresent("videoUrl", videoSrc)
            putIfPresent("landingPage", findLandingUrl(params))
            putIfPresent("iconUrl", params["APP_ICON"])
            putIfPresent("description", params["APP_LONG_DESCRIPTION"])
        }

    private fun buildNativeJson(baseAd: NativeAd, params: Map<String, String>, assets: Map<String, Any?>): JSONObject =
        JSONObject().apply {
            putIfPresent("landingPage", findLandingUrl(params))
            putIfPresent("title", baseAd.adTitle)
            putIfPresent("description", baseAd.adBodyText)
            putIfPresent("iconUrl", findImageUrl(assets))
        }

    private fun findMainStreamUrl(params: Map<String, String>): String? {
        // ORIGINAL_VIDEO_URL wins over MAIN_STREAM, a blank value falls through to the next key,
        // and all blank gives null.
        val keys = listOf("ORIGINAL_VIDEO_URL", "MAIN_STREAM")
        return keys.firstNotNullOfOrNull { params[it]?.takeIf { url -> url.isNotBlank() } }
    }

    private fun findImageUrl(assets: Map<String, Any?>): String? {
        // APP_ICON is tried before MAIN_IMAGE, using the first string extracted from each entry.
        val keys = listOf("APP_ICON", "MAIN_IMAGE")
        return keys.firstNotNullOfOrNull { ObjectFieldExtractor.extractStrings(assets[it]).firstOrNull() }
    }

    private fun findLandingUrl(params: Map<String, String>): String? {
        val keys = listOf("CTA_BUTTON_URL")
        // A non-blank CTA_BUTTON_URL wins; otherwise a non-blank APP_STORE_ID is turned into a
        // Play Store URL, and if both are missing the result is null.
        return keys.firstNotNullOfOrNull { params[it].takeIf { it.isNullOrBlank().not() } }
            ?: params["APP_STORE_ID"]?.takeIf { it.isNotBlank() }?.let { AdUtils.buildPlayStoreUrl(it) }
    }

    private fun resolveTag(macros: Map<String, String>, existing: String?): String? {
        // Usable HTML comes back unchanged, and only empty, URL or empty-tag content starts the
        // fallback search.
        if (!isEmptyOrUrl(existing)) return existing

        // If AD_EXPERIENCE is missing or parseJson gives null, the original value is returned.
        val expJson = macros["AD_EXPERIENCE"]?.let { JsonParser().parseJson(it) } ?: return existing

        // The first choice is statemachine.states.endcard_0.meta.
        val assetMeta = expJson.optJSONObject("statemachine")
            ?.optJSONObject("states")
            ?.optJSONObject("endcard_0")
            ?.optJSONObject("meta")
        extractHtml(assetMeta).takeIf { !isEmptyOrUrl(it) }?.let { return it }

        val components = expJson.opt("components")
        // The fallback checks key "1" then "0" in an object, or in an array index 1 when its
        // length is above 1 and otherwise index 0. For example, an array of length 1 uses index 0.
        val prime = when (components) {
            is JSONObject -> components.optJSONObject("1")
                ?: components.optJSONObject("0")
            is JSONArray -> when {
                components.length() > 1 -> components.optJSONObject(1)
                components.length() > 0 -> components.optJSONObject(0)
                else -> null
            }
            else -> null
        }
        // If neither source has usable HTML, the original value is returned.
        return extractHtml(prime).takeIf { !isEmptyOrUrl(it) } ?: existing
    }

    private fun extractHtml(obj: JSONObject?): String? =
        obj?.optString("html").takeIf { !it.isNullOrBlank() && it != "null" }

    private fun JSONObject.putIfPresent(key: String, value: String?) {
        value?.takeIf { it.isNotBlank() && it != "null" }?.also { put(key, it) }
    }

    private fun isHttpUrl(content: String?): Boolean {
        // Only the http and https schemes count as URLs here.
        return content != null && (URLUtil.isHttpUrl(content) || URLUtil.isHttpsUrl(content))
    }

    private fun isEmptyOrUrl(existing: String?) =
        existing.isNullOrBlank() || isHttpUrl(existing) || isHtmlMissing(existing)

    private fun isHtmlMissing(adTag: String?): Boolean =
        AdUtils.nullIfEmptyTag(adTag, "<div id=\"dynamic\"></div>") == null

    private fun sendMissingEvent(baseAd: BaseAd, flag: AtomicBoolean, type: String) {
        runSafely {
            // Each missing-data event is reported only once
            if (!flag.compareAndSet(false, true)) return@runSafely
            // The report is launched on a shared coroutine scope, so the caller does not wait for
            // the JSON conversion or the logging call.
            ScopeProvider.sharedScope.launch {
                val params = baseAd.toJsonObject().toString()
                CrashUploader.log(null, AdType.DEBUG_VUNGLE, type, params, AdRequest3(baseAd.placementId, AdSdk.VUNGLE))
            }
        }
    }
}
