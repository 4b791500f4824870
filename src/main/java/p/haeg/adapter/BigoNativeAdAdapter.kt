/*
 * Turns a Bigo NativeAd, reached through a weak reference, into a JSON record of title,
 * description, video link, image URL and landing URL, and also keeps a creative id and type. bind
 * reads the ad's direct fields, builds the JSON and then calls extractLinks. If the key lookup
 * finds a non-blank video string, extractLinks treats it as VAST XML and takes its first
 * ClickThrough as the landing URL. Otherwise it looks for an embedded JSON object holding ad_id.
 * If the image or landing URL is still missing, it reports a legacy event and falls back to
 * reflective searches. Search depths come from the Bigo native config, which is read at
 * construction and again on reload.
 */
package p.haeg.adapter

import android.util.Xml
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.io.StringReader
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import sg.bigo.ads.api.NativeAd

internal class BigoNativeAdAdapter : AdContentBase<Any>() {

    /**
     * Null until bind sees a NativeAd; extractLinks and its helpers then add video_link,
     * landing_url and image_url to this same object.
     */
    private var data: JSONObject? = null
    private var creativeId: String? = null
    private var creativeType: CreativeType = CreativeType.UNKNOWN
    private var adViewRef: WeakReference<Any>? = null
    private var config: BigoNativeAdConfig? = null
    /**
     * Set only by extractLinks: VAST when a non-blank video string was found, JSON otherwise.
     */
    private var dataType: AdDataType = AdDataType.UNKNOWN
    private var videoLink: String? = null

    init {
        initConfig()
    }

    override fun getAdType(): AdType2 {
        return AdType2.NATIVE_AD
    }

    override fun bind(adView: WeakReference<Any>) {
        adViewRef = adView
        // When the reference is empty or holds something other than a NativeAd, only the reference
        // is stored and the earlier data stays.
        val nativeAd = adView.get() as? NativeAd ?: return
        setCreativeType(nativeAd)
        creativeId = nativeAd.creativeId
        data = JSONObject().apply {
            put("title", nativeAd.title)
            put("description", nativeAd.description)
        }
        // Must run after data is built, because extractLinks returns at once when data is null.
        extractLinks(nativeAd)
    }

    override fun getData(): JSONObject? = data

    override fun getCreativeId(): String = creativeId ?: ""

    override fun getCreativeType(): CreativeType = creativeType

    override fun getVideoLink(): String? = videoLink

    /**
     * creativeId, creativeType, dataType and config keep their values here.
     */
    override fun reset() {
        adViewRef?.clear()
        adViewRef = null
        data = null
        videoLink = null
    }

    override fun reload() {
        initConfig()
    }

    private fun setCreativeType(nativeAd: NativeAd) {
        try {
            // Every type other than VIDEO maps to NORMAL; if reading the type throws, the error is
            // reported and the previous creativeType stays.
            creativeType = when (nativeAd.creativeType) {
                NativeAd.CreativeType.VIDEO -> CreativeType.VIDEO
                else -> CreativeType.NORMAL
            }
        } catch (ex : Exception) {
            ErrorReporter.report(ex)
        }
    }

    private fun initConfig() {
        config = AdRegistry.getInstance().getAdNetworkConfig(AdSdk.BIGO_ADS, AdFormat.NATIVE) as BigoNativeAdConfig
    }

    private fun extractLinks(nativeAd: NativeAd) {
        val legacyData = data ?: return
        // The key and depth come from the video config, with an empty key when there is no config.
        val linkRes = AdapterLookup.findByKey(
            nativeAd,
            config?.getVideoConfig()?.getKey() ?: "",
            config?.getVideoConfig()?.getMd()
        )

        val videoUrl = linkRes?.getObject()
        // A null or blank result selects JSON; a non-empty one is stored as videoLink and
        // video_link and parsed as VAST.
        dataType  = if (videoUrl.isNullOrBlank()) {
            AdDataType.JSON
        } else {
            videoLink = videoUrl
            legacyData.put("video_link", videoUrl)
            AdDataType.VAST
        }

        when (dataType) {
            AdDataType.VAST -> {
                val parser = Xml.newPullParser().apply {
                    // With namespaces off, tag names are compared exactly as written, so only an
                    // unprefixed ClickThrough matches.
                    setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    setInput(StringReader(videoUrl))
                }

                var event = parser.eventType
                var clickThrough: String? = null

                // next() after the start tag moves to its text. The loop ends at the first
                // non-blank ClickThrough or at the end of the document. If none is found, putting
                // null removes landing_url from the JSON.
                while (event != XmlPullParser.END_DOCUMENT && clickThrough.isNullOrBlank()) {
                    if (event == XmlPullParser.START_TAG && parser.name == "ClickThrough") {
                        parser.next()
                        clickThrough = parser.text?.trim()
                    }
                    event = parser.next()
                }
                legacyData.put("landing_url", clickThrough)
            }

            AdDataType.JSON -> {
                val res = fillImageAndLanding(nativeAd, legacyData)

                // False unless both URLs were found, so the legacy event and the fallbacks run
                // whenever either URL is missing.
                if (!res) {
                    sendLegacyEvent()
                    fillMissingFields(nativeAd, legacyData)
                }
            }

            else -> Unit
        }
    }

    /**
     * Searches the object for a LinkedHashMap within jsonMD depth and returns the parent of the
     * match, or null.
     */
    private fun findObject(jsonMD : Int?, any : Any): Any? {
        return ReflectionUtils.findObjectResult(
                AdObjectType.UNCACHEABLE,
                LinkedHashMap::class.java,
                any,
                jsonMD
        )?.parent
    }

    private fun extractStringFromObject(parentObj: Any?): String? {
        if (parentObj != null) {
            return StringCollector.collectStrings(parentObj, 0).firstOrNull()
        }
        return null
    }

    private fun findUrlForKey(
        key: String,
        nativeAd: NativeAd,
        config: BigoNativeAdConfig?
    ): String? {
        // The config is chosen by comparing the key's value with the ad's fields, call-to-action
        // first. A title or unmatched key uses the default config, or an empty generic config when
        // there is none.
        val cfg = when (key) {
            nativeAd.callToAction -> config?.getCallToActionConfig()
            nativeAd.description -> config?.getDescriptionConfig()
            nativeAd.title -> null
            else -> null
        } ?: config?.getDefaultConfig() ?: RefGenericConfigAdNetworksDetails()

        // Finds where the key string sits in the ad, then searches that object's parent for a map,
        // retrying with the default config's jsonMD, or 4.
        AdapterLookup.findByKey(nativeAd, key, cfg.getMd())?.getParent()?.let { parent ->
            val obj = findObject(cfg.getJsonMD(), parent)
                ?: findObject( config?.getDefaultConfig()?.getJsonMD() ?: 4 , parent)

            extractStringFromObject(obj)?.let {
                return it
            }
        }
        return null
    }

    private fun findDescriptionUrl(
        nativeAd: NativeAd,
        config: BigoNativeAdConfig?
    ): String? {
        // Last resort: a landing-page search keyed on the description, with depth 1 when no
        // landing-page config exists.
        val jsonObj = AdapterLookup.find(
            type = AdObjectType.BIGO_NATIVE_LANDING_PAGE_OBJ,
            root = nativeAd,
            key = nativeAd.description,
            maxDepth = config?.getLandingPageConfig()?.getMd() ?: 1
        )
        return extractStringFromObject(jsonObj?.getParent())
    }

    private fun findLandingUrl(nativeAd: NativeAd): String? {
        // The description is tried before the call-to-action, and the first URL found wins.
        val fields = listOf<String>(nativeAd.description, nativeAd.callToAction)

        for (field in fields) {
            findUrlForKey(field, nativeAd, config)?.let { return it }
        }

        return findDescriptionUrl(nativeAd, config)
    }

    private fun findImageUrl(nativeAd: NativeAd): String? {
        val n = config?.getImageConfig()?.getMd() ?: 2
        // Takes the first non-empty, non-String array within depth n whose first element's class
        // declares exactly getMl() fields; without an image config no array matches.
        val imgL = ReflectionUtils.findObjects(Array<Any>::class.java, nativeAd, n)
            .firstOrNull { arr ->
                (arr as Array<*>).isNotEmpty() &&
                        arr.javaClass.componentType != String::class.java &&
                        config?.getImageConfig()?.let { imageConfig ->
                            arr[0]!!.javaClass.declaredFields.size == imageConfig.getMl()
                        } == true
            }

        return imgL?.firstOrNull()?.let { first ->
            StringCollector.collectStrings(first, 0).firstOrNull()
        }
    }

    private fun fillImageAndLanding(nativeAd: NativeAd, data: JSONObject) : Boolean {
        val info = JsonObjectSearcher.findJsonObject(
            nativeAd,
            1,
            arrayOf("ad_id"),
            config?.getJsonObjectConfig()?.getMd() ?: 5
        )
        // Returns false when no JSON object with ad_id lies within the configured depth (5 by
        // default).
        info ?: return false

        val imageUrl = info.optJSONArray("images")
            ?.optJSONObject(0)
            ?.optNonEmptyString("url")

        val landingUrl = info.optNonEmptyString("land_url")

        // Partial results are stored too, so fillMissingFields only fills the gaps.
        imageUrl?.let { data.put("image_url", it) }
        landingUrl?.let { data.put("landing_url", it) }
        return !imageUrl.isNullOrBlank() && !landingUrl.isNullOrBlank()
    }

    private fun fillMissingFields(nativeAd: NativeAd, json: JSONObject) {
        // Checks before searching, so values already set by fillImageAndLanding are never
        // overwritten.
        if (json.optNonEmptyString("image_url").isNullOrBlank()) {
            findImageUrl(nativeAd)?.let {
                json.put("image_url", it)
            }
        }

        if (json.optNonEmptyString("landing_url").isNullOrBlank()) {
            findLandingUrl(nativeAd)?.let {
                json.put("landing_url", it)
            }
        }
    }

    // Reports the legacy extraction path at most once per process
    private object LegacyEventLauncher : () -> Unit {
        override fun invoke() {
            // compareAndSet lets exactly one caller across all threads and instances launch the
            // upload.
            if (legacyEventSent.compareAndSet(false, true)) {
                CoroutineScopes.sharedScope.launch {
                    CrashUploader.upload(
                        null,
                        AdType.DEBUG_BIGO,
                        "bigo_legacy_native_extraction",
                        null,
                        AdRequest3(null, AdSdk.BIGO_ADS)
                    )
                }
            }
        }
    }

    private fun sendLegacyEvent() {
            AdJsonUtils.runSafely(LegacyEventLauncher)
    }

    companion object {
        /**
         * Shared by every adapter instance and never reset in this code.
         */
        private val legacyEventSent = AtomicBoolean(false)
    }
}
