/*
 * Pulls content out of a GAM native ad. Construction fetches the GAM native config. loadAdData
 * then uses JsonExtractor to get a JSON object from the ad view and derives three things from it:
 * the creative type, an image HTML string and, for video, VAST XML. Last, it searches the view for
 * a value matched by the config's pattern. Results sit in mutable fields that the getters return.
 * loadAdData does nothing while data is set, so reset must clear the fields before another ad is
 * read, and reloadAdNetwork must refetch the config that reset drops.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Objects

class GamNativeAdExtractor(
    val sdk: AdSdk,
    val adFormat: AdFormat,
    val reflectionIds: AdmobGamNativeAdReflectionIds
) : AdContentBase<Any>() {

    /**
     * Starts UNKNOWN and is changed only by parseAdJson. getNativeAdType maps only VIDEO to the
     * video variant.
     */
    var adType: CreativeType = CreativeType.UNKNOWN
    var adNetwork: GamNativeAdConfig? = null
    private var extractedValue: String? = null
    private var vastXml: String? = null
    private var imageHtml: String? = null
    private var data: JSONObject? = null

    init {
        loadAdNetwork()
    }

    override fun loadAdData(adView: WeakReference<Any>) {
        // Returns early once data is set, so a second call keeps the first ad's results until
        // reset clears data.
        if (data != null) return
        val actualMdId =
            adNetwork?.jsonDetails()?.getActualMd(sdk, adFormat)
        // With no config (for example after reset without reloadAdNetwork), data stays null, so
        // the parsing steps below find nothing and extractFromView skips its search.
        adNetwork?.let { network ->
            data = JsonExtractor.extract(
                reflectionIds.jsonReflectionId,
                adView.get(),
                network.jsonDetails().me,
                network.jsonDetails().keys,
                actualMdId
            )
        }
        // Order matters: parseAdJson sets adType, and extractVastXml reads adType to decide
        // whether to take video.vast_xml.
        parseAdJson()
        findImageHtml()
        extractVastXml()
        extractFromView(adView.get())
    }

    fun parseAdJson() = AdJsonUtils.runSafely {
        val adJson = data
        if (adJson != null) {
            // VIDEO only when data has a video object that contains vast_xml; {"video":{}} or any
            // other JSON gives NORMAL. Without data, adType keeps its previous value.
            adType =
                if (adJson.has("video") && adJson.optJSONObject("video")
                        ?.has("vast_xml") == true
                ) CreativeType.VIDEO else CreativeType.NORMAL
            return@runSafely adJson
        }
        null
    }

    fun findImageHtml() = AdJsonUtils.runSafely {
        // Prefers image.html. If that is missing or blank, it scans the images array in order and
        // stops at the first entry whose html is not blank. Otherwise the field keeps the last
        // html read, which can be blank.
        data?.let { json ->
            json.optJSONObject("image")?.let { image ->
                if (image.has("html")) {
                    imageHtml = image.optString("html")
                }
                imageHtml?.takeIf { !it.isBlank() }?.let { return@runSafely it }
            }
        }

        data?.let { json ->
            json.optJSONArray("images")?.let { images ->
                val count = images.length()
                for (i in 0 until count) {
                    val entry = images.optJSONObject(i)
                    if (entry != null && entry.has("html")) {
                        imageHtml = entry.optString("html")
                        if (!imageHtml.isNullOrBlank()) break
                    }
                }
                return@runSafely imageHtml
            }
        }
        null
    }

    fun extractVastXml() {
        if (adType == CreativeType.VIDEO) {
            vastXml = data?.optJSONObject("video")?.optString("vast_xml")
        }
    }

    // Takes the first match of the configured pattern and returns the part after its '='.
    fun extractValue(text: String): String? {
        val network = adNetwork
        // For a match "k=v" this yields "v"; a match without '=' or with an empty value yields
        // null.
        return network?.stringDetails()?.let { id ->
            Regex(Objects.requireNonNull(id.reg)).find(text)?.groupValues?.get(0)
                ?.split("=")
                ?.dropLastWhile { it.isEmpty() }
                ?.getOrNull(1)
        }
    }

    fun extractFromView(objectToSearchIn: Any?) {
        // Searches again if the stored value is null or empty. A previous search that found
        // nothing stores "", so it does not block a retry.
        if (!extractedValue.isNullOrEmpty()) {
            return
        }
        adNetwork?.let { data ->
            val t = data.findValue(objectToSearchIn, sdk, adFormat)
            // A null result from findValue leaves extractedValue untouched.
            if (t == null) return
            t.let { s ->
                val extractValue = extractValue(s)
                // A match that yields no value is stored as "" rather than null.
                extractedValue = extractValue ?: ""
            }
        }
    }

    override fun getExtractedValue(): String {
        return extractedValue.orEmpty()
    }

    override fun getNativeAdType(): AdType2 =
        when (this.adType) {
            CreativeType.VIDEO -> AdType2.UNIFIED_NATIVE_AD_WITH_VIDEO
            else -> AdType2.UNIFIED_NATIVE_AD
        }

    /**
     * Ignores adView and returns whatever findImageHtml stored.
     */
    override fun getCachedHtml(adView: Any?): String? {
        return imageHtml
    }

    override fun getImageHtml(): String? {
        // Writes the result of HtmlUtils.nullIfEmpty back into the field, so getCachedHtml returns
        // the same value after this call.
        imageHtml = HtmlUtils.nullIfEmpty(imageHtml)
        return imageHtml
    }

    override fun getVastXml(): String? {
        return vastXml
    }

    override fun getData(): JSONObject? {
        return data
    }

    override fun getDataType(): AdDataType {
        return AdDataType.JSON
    }

    override fun reset() {
        data = null
        // Dropping the config means reloadAdNetwork has to run before loadAdData can extract
        // again.
        adNetwork = null
        extractedValue = null
        vastXml = null
        imageHtml = null
    }

    fun loadAdNetwork() {
        // The plain cast makes construction throw when the repository has no GAM native config or
        // returns another type.
        adNetwork = AdConfigRepository.getInstance().getConfig(AdSdk.GAM, AdFormat.NATIVE) as GamNativeAdConfig
    }

    override fun reloadAdNetwork() {
        loadAdNetwork()
    }
}
