package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.URLDecoder

/**
 * The content of a Moloco full-screen ad that came ready with its bid response: the markup ("adm")
 * and creative id ("crid") of the first bid. The response is JSON whose "adMarkup" holds it URL
 * encoded, or the encoded text itself. Markup holding a VAST document is VAST, any other MRAID. The
 * bid is read once; clear lets the next one be read.
 */
class MolocoBidAdData : AdContentBase<Any>() {

    private var markup: String? = null
    private var creativeId: String = ""
    private var dataType: AdDataType = AdDataType.UNKNOWN

    override fun parseBid(adView: WeakReference<Any>) {
        // Only the first bid is kept; later calls do nothing until clearAdMarkup() sets markup
        // back to null.
        if (markup != null) return
        // A referent that is not a String, or a response that fails to parse, ends the read with
        // nothing stored.
        val bidJson = (adView.get() as? String)?.let(::parseBidJson) ?: return
        val bid = with(AdJsonUtils) { bidJson.getValueByKey<JSONArray>("bid") }?.optJSONObject(0) ?: return
        // A blank or missing "adm" stores nothing, so a later call can still read a bid.
        val adm = bid.optString("adm").takeIf { it.isNotBlank() } ?: return
        creativeId = bid.optString("crid")
        // A case-sensitive substring check: any markup without "<VAST" counts as MRAID.
        dataType = if (adm.contains("<VAST")) AdDataType.VAST else AdDataType.MRAID
        // Set last, because a non-null markup is what marks the bid as read.
        markup = adm
    }

    private fun parseBidJson(encodedData: String): JSONObject? = AdJsonUtils.runSafely {
        // A leading "{" means the wrapper JSON, whose "adMarkup" is URL-decoded as UTF-8; any
        // other text goes to ClassChecker.
        val decodedData = if (encodedData.startsWith("{")) {
            URLDecoder.decode(JSONObject(encodedData).optString("adMarkup"), "utf-8")
        } else {
            ClassChecker.decodeData(encodedData)
        }
        decodedData?.let(::JSONObject)
    }

    override fun getData(): Any? = markup

    override fun getCt(): String = creativeId

    override fun dataType(): AdDataType = dataType

    override fun getVideoLink(): String? = markup.takeIf { dataType == AdDataType.VAST }

    override fun getImageHtml(): String? = markup.takeIf { dataType == AdDataType.MRAID }

    override fun clearAdMarkup() {
        markup = null
        creativeId = ""
        dataType = AdDataType.UNKNOWN
    }
}
