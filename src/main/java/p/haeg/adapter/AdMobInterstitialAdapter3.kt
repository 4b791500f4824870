/*
 * Holds the HTML and creative id of one AdMob interstitial. The id comes either from the ad view's
 * encoded string or from a search in another object. On construction and on reload it fetches the
 * AdMob interstitial config from AdRegistry. loadFromAdView decodes the view string and parses its
 * JSON to fill htmlContent and creativeId. When the JSON gives no id, it tries the config's regex
 * list on the debug dialog text. searchCreativeId returns the stored id, or runs the config's
 * content extraction and regex. clearHtml empties only the HTML, which lets the next
 * loadFromAdView parse again and overwrite creativeId.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import java.util.regex.Pattern
import org.json.JSONObject

class AdMobInterstitialAdapter3(val mediatorSdk: AdSdk) : AdContentBase <Any>() {
    private var adRegistryEntry: AdMobInterstitialConfig? = null


    private var htmlContent : String? = null
    private var adHtmlFromView : String? = null
    private var creativeId: String ="";


    init {
        loadInterstitial()
    }

   override fun getData(): Nothing?{
       return null
  }

    override fun getAdDataType(): AdDataType {
        return AdDataType.MRAID
    }

    override fun getAdCreativeId(): String {
        return creativeId
    }

    override fun getContentType(): CreativeType {
        return CreativeType.HTML
    }

    override fun getHtml(): String? {
        return StringUtils.nullIfEmpty(htmlContent)
    }

    override fun clearHtml() {
        htmlContent = null
    }

    private fun loadInterstitial() {
        // A plain cast: a missing or differently typed config throws here, during init or reload,
        // rather than leaving the field null.
        adRegistryEntry = AdRegistry.getInstance().getConfig(AdSdk.ADMOB, AdFormat.INTERSTITIAL) as AdMobInterstitialConfig
    }

    /**
     * Returns the piece after the first '=' of the first match of reg in from; for a match "a=b=c"
     * this is "b". It returns null when reg is null or nothing matches.
     */
    private fun extractByRegex(from:String, reg: String?):String?{
        if(reg != null) {
            val pattern: Pattern = Pattern.compile(reg)
            for (i in 0..10) {
                if (pattern.matcher(from).find()) {
                    val matcher = pattern.matcher(from)
                    if (matcher.find()) {
                        val match = matcher.group(0)?.split("=".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                        match?.let {
                            return it[1];
                        }
                    }
                    return null
                }
            }
        }
        return null;
    }

    /**
     * The "content" value is itself a JSON string and is parsed a second time to reach "ad_html".
     * A missing "media.creativeId" leaves creativeId as "".
     */
    private fun parseDecodedData(decodedData: String) {
        val media = JSONObject(decodedData).optJSONObject("media")
        creativeId =
            AdJsonUtils.getValueByKey<String?>(media, "creativeId") ?: ""
        AdJsonUtils.getValueByKey<String?>(media, "content")?.let { content ->
            val contentJsonObject = JSONObject(content)
            htmlContent = AdJsonUtils.getValueByKey(contentJsonObject, "ad_html")

            if (creativeId.isNullOrBlank()) {
                AdJsonUtils.getValueByKey<String?>(contentJsonObject, "debug_dialog")?.let { debugDialog ->
                    adRegistryEntry?.getRefStringDetailsList()?.forEach {
                        creativeId = extractByRegex(debugDialog, it.reg) ?: ""
                        if (!creativeId.isNullOrBlank()) {
                            // Leaves the debugDialog let block, so the first regex that yields a
                            // non-blank id ends the loop.
                            return@let
                        }
                    }
                }
            }
        }
    }

    override fun loadFromAdView(adView: WeakReference<Any>) {
        // Parsing happens only while no HTML is held, so a second call after a successful load
        // does nothing.
        if (htmlContent.isNullOrBlank()) {
            // A view object that is not a String gives null here, and nothing is parsed.
            adHtmlFromView = adView.get() as? String
            adHtmlFromView?.let {
                AdJsonUtils.runSafely {
                    val decodedData = ClassChecker.decodeAdString(it)
                    decodedData?.let {
                        parseDecodedData(decodedData)
                    }
                }
            }
        }
     }

    override fun reload() {
        loadInterstitial()
    }

    /**
     * A stored non-blank id is returned without searching. Otherwise the config pulls text from
     * objectToSearchIn and its content regex picks the id. A miss stores "", so the next call
     * searches again.
     */
    override fun searchCreativeId(objectToSearchIn: Any?): String {

        if(!creativeId.isNullOrBlank())
            return creativeId
        else {
            var extractedData = adRegistryEntry?.extractAdContent(objectToSearchIn, mediatorSdk, AdFormat.INTERSTITIAL)
            extractedData?.let {
                creativeId = extractByRegex(extractedData, adRegistryEntry?.getContentRegexDetails()?.reg) ?: ""
            }
            return creativeId
        }
    }
}
