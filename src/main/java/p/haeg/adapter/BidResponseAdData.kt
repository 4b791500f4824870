/*
 * Parses a bid response string into JSON and keeps the first bid's creative id, its ad markup and
 * any VAST tag inside it. parseBid works once: it returns at the top while data is set, and
 * clearData resets all four fields so the next call parses again. The "adm" markup is parsed as
 * JSON, removed from the bid and attached to the response as "ah_meta_data", and the whole
 * response becomes data. The getters return what parseBid stored.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.URLDecoder

class BidResponseAdData : AdContentBase<Any>() {
    
    /**
     * Set only at the end of a full parse, so it also serves as the "already parsed" flag checked
     * at the top of parseBid.
     */
    private var data: JSONObject? = null
    private var vastTag: String? = null
    private var creativeId: String = ""
    private var adType: CreativeType = CreativeType.UNKNOWN

    override fun parseBid(adView: WeakReference<Any>) {
        if (data != null) { return }

        // The reference must hold the raw bid string; a cleared reference or any other type ends
        // parsing with nothing changed.
        val bidString = adView.get() as? String ?: return
        val bidJson = parseBidJson(bidString)
        
        val bidArray = AdJsonUtils.getValueByKey<JSONArray>(bidJson, "bid")
        val bid = bidArray?.optJSONObject(0) ?: return

        // Set before the markup checks, so the creative id is kept even when "adm" is missing or
        // unparsable and data stays null.
        this.creativeId = bid.optString("crid")

        val adm: String = bid.optNonEmptyString("adm") ?: return
        // A null from runSafely stops here, leaving data unset so a later parseBid tries again.
        val mData = AdJsonUtils.runSafely { JSONObject(adm) } ?: return
        bid.remove("adm")
        bidJson?.put("ah_meta_data", mData)

        val videoBlock = AdJsonUtils.getValueByKey<JSONObject>(mData.optJSONObject("native"), "video")
        this.vastTag = videoBlock?.let { it.optNonEmptyString("vasttag") }
        // An absent or blank tag gives NORMAL; any non-blank tag gives VIDEO.
        this.adType = if (vastTag.isNullOrBlank()) CreativeType.NORMAL else CreativeType.VIDEO

        this.data = bidJson
    }

    // JSON payloads carry URL-encoded markup under "adMarkup"; anything else goes through the decoder
    fun parseBidJson(encodedData: String): JSONObject? = AdJsonUtils.runSafely {
        val decodedData = when {
            // For example {"adMarkup":"%7B%7D"} decodes to "{}", which becomes an empty
            // JSONObject.
            encodedData.startsWith("{") -> URLDecoder.decode(JSONObject(encodedData).optString("adMarkup") ?: return@runSafely null, "utf-8")
            else -> ClassChecker.decodeData(encodedData)
        }

        // A null decoded string yields null rather than a JSONObject.
        decodedData?.let(::JSONObject)
    }

    override fun getVastContent(): String? = vastTag

    override fun getCreativeId(): String = creativeId

    override fun getData(): JSONObject? = data

    override fun getCreativeType(): CreativeType = adType

    override fun getAdDataType(): AdDataType = AdDataType.JSON

    override fun getAdFormat(): AdUnitType = AdUnitType.NATIVE_BANNER_AD

    override fun clearData() {
        data = null
        vastTag = null
        creativeId = ""
        adType = CreativeType.UNKNOWN
    }

    override fun release() {}
}
