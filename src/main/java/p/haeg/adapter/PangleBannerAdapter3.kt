/*
 * Pulls a Pangle banner's creative JSON, creative id and a target URL out of the banner object,
 * using lookups driven by the PANGLE/BANNER config from AdRegistry. populateCreative is the entry
 * point. It tries the configured data path first, then the bid ADM stored in an AdSlot, then an
 * alternative data path. Each source found is passed to checkImageMode, which can switch the media
 * and format type to video. Once data is set, resolveTargetUrl writes a "target_url" into that
 * same JSON, and the id comes from its own lookup. init and reset reload the config, and release
 * drops the data and stops any poller.
 */
package p.haeg.adapter

import android.webkit.URLUtil
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.component.embedapplog.PangleEncryptManager
import com.bytedance.sdk.openadsdk.AdSlot
import org.json.JSONObject
import java.lang.ref.WeakReference

class PangleBannerAdapter3 : AdContentBase<Any>() {
    private var adId: String = ""
    private lateinit var config: BannerConfig2
    private var creativeData: JSONObject? = null
    private var formatType: AdType2 = AdType2.NATIVE_BANNER_AD
    private var mediaType: CreativeType = CreativeType.NORMAL
    private var adLoader: DynamicPoller<*>? = null

    init {
        initConfig()

    }

    override fun populateCreative(adView: WeakReference<Any?>) {
        adView.get()?.let {
            // Once both the id and the data are set, later calls change nothing; if either is
            // missing, the whole lookup runs again.
            if (adId.isNotBlank() && creativeData != null) return

            it.let {
                // A WebView is not parsed, and returning here also skips the target URL and id
                // steps.
                if (it is WebView) return
                // Because of the Elvis operator, the ADM path runs only when the configured data
                // path returns null.
                creativeData = fetchBannerData(it) ?: fetchBidCreativeFromAdm(it)
                // Only the "creative" child is checked here, which is the shape
                // fetchBidCreativeFromAdm builds.
                checkImageMode(creativeData?.optJSONObject("creative"))
                if (creativeData == null) {
                    // This is the last source, tried only when both paths above gave nothing.
                    fetchAlternativeData(it)
                }
            }

            // The return value is ignored; what matters is the "target_url" key this call puts
            // into creativeData.
            resolveTargetUrl()

            // The id comes from a separate lookup on the same banner, and is blank when the object
            // or the configured value key is missing.
            adId =
                JsonExtractor.extract(
                    AdObjectType.PANGLE_JSON_BANNER_CREATIVE_ID,
                    it,
                    config.creativeId.me,
                    config.creativeId.keys,
                    config.creativeId.md
                )?.optString(config.creativeId.value, "") ?: ""
        }
    }


    /**
     * dynamic_creative may arrive as an object or as JSON text; text that does not parse yields
     * null instead of failing.
     */
    private fun extractDynamicCreative(json: JSONObject): JSONObject? {
        return when (val dc = json.opt("dynamic_creative")) {
            is JSONObject -> dc
            is String -> runCatching { JSONObject(dc) }.getOrNull()
            else -> null
        }
    }

    private fun fetchAlternativeData(banner: Any?) {
        creativeData = JsonExtractor
            .extract(AdObjectType.PANGLE_JSON_BANNER_DATA_ALTERNATIVE, banner, config.alternativeData.me, config.alternativeData.keys, config.alternativeData.md)

        // Unlike the main path, alternative data is checked at its top level, not under
        // "creative".
        checkImageMode(creativeData)
    }

    private fun fetchBannerData(banner: Any?): JSONObject? {
        return JsonExtractor
            .extract(AdObjectType.PANGLE_JSON_BANNER_DATA, banner, config.data.me, config.data.keys, config.data.md)
    }

    private fun fetchBidCreativeFromAdm(it: Any?): JSONObject? {
        return AdJsonUtils.runSafely {
            // Both class checks must pass first, so the AdSlot and PangleEncryptManager references
            // below are only reached when those classes exist.
            if (!ClassChecker.isClassPresent("com.bytedance.sdk.openadsdk.AdSlot")) return@runSafely null

            if (!ClassChecker.isClassPresent("com.bytedance.sdk.component.embedapplog.PangleEncryptManager"))
                return@runSafely null


            // Takes the first AdSlot instance (index 0) found inside the banner object.
            val adSlot =
                ReflectionUtils.findInstance<AdSlot>(
                    AdSlot::class.java,
                    it,
                    0
                )

            val adm = adSlot?.bidAdm
            if (adm.isNullOrBlank()) return@runSafely null

            // The ADM must be JSON. Its "message" text is handed to decryptType4, and the second
            // value of the returned pair is read as JSON text.
            val content = JSONObject(adm).optString("message")
            val pair = PangleEncryptManager.decryptType4(content)
            val decrypted = pair.second

            if (decrypted.isBlank()) return@runSafely null

            // The array key comes from config, and only element 0 is used, so any further
            // creatives are ignored.
            val creativesArr = JSONObject(decrypted).optJSONArray(config.dataSecond.key)
            val creative = creativesArr?.optJSONObject(0) ?: return@runSafely null

            // The creative is wrapped under "creative" so it matches the shape read by
            // checkImageMode and resolveTargetUrl.
            JSONObject().apply { put("creative", creative) }

        }
    }

    private fun resolveTargetUrl(): JSONObject? = AdJsonUtils.runSafely {
        val root = creativeData ?: return@runSafely null
        // When there is no "creative" child, as with alternative data, the root itself is
        // searched.
        val creative = root.optJSONObject("creative") ?: root
        val app = creative.optJSONObject("app")
        val dynamicCreative = extractDynamicCreative(creative)

        val candidates = listOf(
            dynamicCreative?.optString("target_url"),
            creative.optString("target_url"),
            app?.optString("download_url"),
            creative.optString("download_url"),
            creative.optJSONObject("deep_link")?.optString("fallback_url")
        )

        var targetUrl = candidates.firstOrNull { isValidUrl(it) }

        if (targetUrl == null) {
            // When no URL qualifies, a package name is used instead; the literal text "null" is
            // rejected along with blanks.
            val pkg = listOf(
                app?.optString("package_name"),
                creative.optString("package_name")
            ).firstOrNull { !it.isNullOrBlank() && it != "null" }
            targetUrl = pkg?.let { AdUtils.buildPlayStoreUrl(it) }
        }

        // The key is written only when a value was found, replacing any existing root
        // "target_url".
        targetUrl?.let { root.put("target_url", it) }
    }

    private fun checkImageMode(jsonData: JSONObject?) = AdJsonUtils.runSafely {
        // A null object gives -1, while a missing key gives optInt's default of 0.
        val imageMode = jsonData?.optInt("image_mode") ?: -1

        if (PangleActivityRegistry.isSupportedImageMode(imageMode)) {
            // Nothing in this class sets these back, so once a creative switches to video it stays
            // video, even after reset.
            mediaType = CreativeType.VIDEO
            formatType = AdType2.UNIFIED_NATIVE_AD_WITH_VIDEO
        }
    }

    private fun isValidUrl(content: String?): Boolean {
        // Only http and https URLs count; any other scheme falls through to the package-name step.
        return content != null && (URLUtil.isHttpUrl(content) || URLUtil.isHttpsUrl(content))
    }

    private fun initConfig() {
        // The registry result is cast straight to BannerConfig2, and every lookup above reads from
        // it.
        config = AdRegistry.getInstance().getAdapter(
            AdSdk.PANGLE,
            AdFormat.BANNER
        ) as BannerConfig2
    }


    override fun getAdId(): String {
        return adId
    }

    override fun getFormatType(): AdType2 {
        return formatType
    }

    override fun getData(): JSONObject? {
        return creativeData
    }

    override fun getMediaType(): CreativeType {
        return mediaType
    }

    override fun release() {
        // Stops and drops the poller, and clears the data; adId, formatType and mediaType keep
        // their values.
        adLoader?.stopPolling()
        adLoader = null
        creativeData = null
    }

    /**
     * Only the config is reloaded; the extracted id, data and types stay as they were.
     */
    override fun reset() {
        initConfig()
    }


}
