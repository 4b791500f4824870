/*
 * Pulls creative details out of a Pangle native ad. bindView extracts a JSON object from the ad's
 * native data using settings from the registry's Pangle native config. From that object it takes
 * the creative id and a click id, then finds a landing URL and a media URL and stores them in the
 * JSON returned by getData. The config is fetched at construction and again on reload, and release
 * drops both it and the collected data. No data is built when the Pangle class is missing, the
 * object isn't a PAGNativeAd, extraction fails or the click id is empty.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import java.lang.ref.WeakReference
import org.json.JSONObject

internal class PangleNativeAdAdapter(val adObject: Any?) : AdContentBase<Any>() {
    private var data: JSONObject? = null
    private var sdkAdapter: NativeAdConfig? = null
    /**
     * Stays empty until bindView extracts the native JSON, and falls back to an empty string when
     * that JSON lacks the configured key.
     */
    @JvmField var creativeId: String = ""

    val nothing: Nothing?
        get() = null

    init {
        loadSdkAdapter()
    }

    private fun loadSdkAdapter() {
        // The registry result is cast directly, so a config of another type throws
        // ClassCastException at construction or on reload.
        sdkAdapter = AdRegistry.getInstance().getAdNetworkConfig(AdSdk.PANGLE, AdFormat.NATIVE) as NativeAdConfig
    }

    override fun reload() {
        loadSdkAdapter()
    }

    private fun findVideoUrl(pangleAdData: PAGNativeAd): String {
        // Get structured video data from the object

        val nativeAdData = pangleAdData.nativeAdData
        // First tries the configured video path: it finds the node under the configured key,
        // collects its strings and keeps the first one matching the configured regex.
        val pre =
            AdapterLookup.findByKey(nativeAdData, sdkAdapter?.videoDetails()?.key ?: "", sdkAdapter?.videoDetails()?.md)
        if (pre?.parent != null) {
            val urls =
                ObjectFieldExtractor.collectStrings(
                    pre.parent,
                    sdkAdapter?.videoDetails()?.ml
                )
            // A string is kept only when a regex is configured and matches it; with no regex
            // nothing matches, and the fallback scan for a ".mp4" string runs.
            val url = urls.firstOrNull { sdkAdapter?.videoDetails()?.reg?.let { reg -> Regex(reg).find(it) } != null }
            if (url != null) {
                return url
            }
        }

        // Extract URLs from the object
        return ObjectFieldExtractor.collectStrings(pangleAdData, level = 2).firstOrNull {
            it.endsWith(".mp4")
        } ?: ""
    }

    private fun findLandingUrl(pagNativeAd: PAGNativeAd, clickId: String): String? {
        // A value mentioning play.google.com takes priority over the click-id search. A plain
        // string is returned as is, while a JSON string is read at creatives[0].app.download_url,
        // or at app.download_url when creatives is absent. If "app" is missing, the result is null
        // with no further search.
        val jsonLp = AdapterLookup.findByValue(AdObjectType.PANGLE_NATIVE_GOOGLE_PLAY, pagNativeAd, "play.google.com", 4)
        if (!jsonLp?.`object`.isNullOrEmpty()) {
            val jsonLpString = jsonLp?.`object` as? String ?: ""
            return if (!jsonLpString.startsWith("{")) jsonLpString else {
                val jsonObject = JSONObject(jsonLpString)
                val creatives = jsonObject.optJSONArray("creatives")
                val primaryDataObject = creatives?.optJSONObject(0)
                val content = primaryDataObject ?: jsonObject
                val appData = content.optJSONObject("app")
                appData?.optString("download_url")
            }
        }

        val nativeAdData = pagNativeAd.nativeAdData
        // Otherwise searches the native data for values tied to the click id and keeps only
        // strings that don't start with "{"; non-string values are dropped too.
        var potentialUrls =
            AdapterLookup.findAllByValue(
                AdObjectType.PANGLE_NATIVE_LANDING_PAGE,
                nativeAdData,
                clickId,
                clickId.length + 1,
                sdkAdapter?.getLandingPage()?.md
            ).filter { it.`object`?.let { jsonLp -> (jsonLp as? String)?.startsWith("{") == false } ?: false }

        // The first remaining string is the landing page, or null when none survived the filter.
        return potentialUrls.firstOrNull()?.`object` as? String?
    }

    fun fillCreativeData(landingPage: String?, pangleAdData: PAGNativeAd) {
        val mediaType = pangleAdData.nativeAdData.mediaType
        // Image ads report the icon's image URL under image_link, and every other media type gets
        // video_link from findVideoUrl, which may be an empty string.
        val mediaTypedUrl =
            if (mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeImage) {
                "image_link" to pangleAdData.nativeAdData.icon.imageUrl
            } else {
                "video_link" to findVideoUrl(pangleAdData)
            }

        // Replaces any earlier data; with a null landing page, JSONObject.put leaves the
        // landingPage key out.
        this.data =
            JSONObject().apply {
                put("landingPage", landingPage)
                put(mediaTypedUrl.first, mediaTypedUrl.second)
                put("creativeId", creativeId)
                put("description", pangleAdData.nativeAdData.description)
            }
    }

    override fun getCreativeType(): CreativeType = CreativeType.UNKNOWN

    override fun bindView(adView: WeakReference<Any>) {
        if (!ClassChecker.isClassAvailable("com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd")) return
        val pangleAdData = adObject as? PAGNativeAd ?: return
        val nativeAdData = pangleAdData.nativeAdData
        val details = sdkAdapter?.getJsonData()

        // Extraction settings come from the native config; without one, the numeric setting
        // defaults to 0 and the rest are passed as null.
        val nativeAdObject = ExtractorHelper.extractJson(
            AdObjectType.K4,
            nativeAdData,
            details?.me ?: 0,
            details?.keys,
            details?.md
        )
        if (nativeAdObject != null) {
            creativeId = nativeAdObject.optString(sdkAdapter?.getJsonData()?.value, "")
            val clickId = nativeAdObject.optString(sdkAdapter?.getLandingPage()?.key)
            // Without a click id, no landing page is sought and data keeps its previous value,
            // though creativeId has already been updated.
            if (!clickId.isNullOrEmpty()) {
                val landingPage = findLandingUrl(pangleAdData, clickId)
                fillCreativeData(landingPage, pangleAdData)
            }
        }
    }

    override fun getCreativeIdValue(): String {
        return creativeId
    }

    override fun release() {
        data = null
        sdkAdapter = null
    }

    override fun getData(): JSONObject? = data

}
