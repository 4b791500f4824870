/*
 * Holds the creative read from a Prebid bid and exposes it through the AdContentBase getters.
 * Construction loads adConfig, whose md values steer the reflective lookups that pull strings,
 * Bundle values and the raw response out of Prebid objects. parseAdData sorts markup into VAST
 * XML, JSON or MRAID HTML and sets the matching type fields, and clear() returns every creative
 * field to its empty state.
 */
package p.haeg.adapter

import android.os.Bundle
import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject
import org.prebid.mobile.rendering.networking.BaseNetworkTask
import java.lang.ref.WeakReference

abstract class PrebidAdData(val adNetworkParams: AdParams) : AdContentBase<Any>() {

    var adConfig: AdNetworkConfig3? = null
        private set
    var mraidMarkup: String? = null
        private set
    @get:JvmName("vastXmlValue")
    var vastXml: String? = null
        private set
    private var jsonData: JSONObject? = null
    @JvmField var bidInfo: HeaderBiddingProperties? = null
    @JvmField var creativeId: String = ""

    @JvmField var contentType: CreativeType = CreativeType.UNKNOWN
    @JvmField var adDataType: AdDataType = AdDataType.UNKNOWN

    init {
        initAdConfig()
    }

    /**
     * Looks key up inside prebidData and, if the match's parent is a Map, returns the value of its
     * first entry when that value is a String; any other shape gives null.
     */
    fun extractPrebidString(prebidData: Any, key: String): String? {
        val anyData = AdapterLookup.lookup(
            AdObjectType.UNCACHEABLE,
            prebidData,
            key,
            adConfig?.getPUuid()?.getMd()
        )
        return (anyData?.getParent() as? Map<*, *>)?.toList()?.firstOrNull()?.second as? String
    }

    /**
     * Finds a Bundle reachable from prebidData and reads key from it; the result is null if no
     * Bundle is found or the key is absent.
     */
    fun extractBundleString(prebidData: Any, key: String): String? {
        return (ReflectionUtils.findInstance(
            AdObjectType.PREBID_UUID_BUNDLE,
            Bundle::class.java,
            prebidData,
            adConfig?.getPUuid()?.getMd()
        ) as Bundle?)?.getString(key)
    }

    /**
     * Finds a BaseNetworkTask reachable from the view and returns the response string of its
     * GetUrlResult. A collected view, a missing task or a missing result gives null.
     */
    fun fetchPrebidResponse(adView: WeakReference<Any>): String? {
        val pd = ReflectionUtils.findInstance(
            AdObjectType.PREBID_STRING,
            BaseNetworkTask::class.java,
            adView.get(),
            adConfig?.getPData()?.getMd()
        ) as BaseNetworkTask?

        val prebidResponseObject = pd?.get() as BaseNetworkTask.GetUrlResult?
        val prebidResponseBody = prebidResponseObject?.responseString
        return prebidResponseBody
    }

    fun parseAdData(data: String?) {
        if (data == null) return
        try {
            // The type is chosen by prefix only: "<?xml..." becomes VAST and "{..." becomes JSON.
            // Anything else, including text with leading whitespace, is treated as MRAID HTML.
            when {
                data.startsWith("<?xml") -> {
                    adDataType = AdDataType.VAST
                    vastXml = data
                    contentType = CreativeType.VIDEO
                }
                data.startsWith("{") -> {
                    adDataType = AdDataType.JSON
                    jsonData = JSONObject(data)
                    contentType = CreativeType.NORMAL
                }
                else -> {
                    adDataType = AdDataType.MRAID
                    mraidMarkup = data
                    contentType = CreativeType.HTML
                }
            }
        } catch (e: Exception) {
            // Malformed ad data is ignored
        }
    }

    /**
     * The provider registered for this SDK and format must be a PlayerConfigProvider; otherwise
     * the cast throws, and because init calls this, construction fails.
     */
    fun initAdConfig() {
        adConfig =
            (AdRegistry.getInstance().getProvider(adNetworkParams.mediatorExtraData.getAdSdk(),
                adNetworkParams.mediatorExtraData.getAdFormat()) as PlayerConfigProvider).getPlayerConfigStore()
    }

    open fun isJsonType(): Boolean {
        return adDataType == AdDataType.JSON
    }

    open fun isVastType(): Boolean {
        return adDataType == AdDataType.VAST
    }

    override fun getData(): JSONObject? {
        return jsonData
    }

    override fun getCt(): String = creativeId

    override fun dataType(): AdDataType = adDataType

    override fun getMediaType(): CreativeType = contentType

    override fun getImageHtml(): String? = mraidMarkup

    override fun getVideoLink(): String? = vastXml

    /**
     * Drops the creative read from the bid, so the next view is read afresh.
     */
    override fun clear() {
        mraidMarkup = null
        vastXml = null
        jsonData = null
        bidInfo = null
        creativeId = ""
        contentType = CreativeType.UNKNOWN
        adDataType = AdDataType.UNKNOWN
    }
}
