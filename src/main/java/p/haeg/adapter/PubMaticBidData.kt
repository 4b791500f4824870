/*
 * Reads one header-bidding bid from a bid event: its bid info, creative id, video or HTML type,
 * and its renderable content, sorted into VAST content or MRAID markup. parseBid does work only
 * while creativeId is blank and the event class is available, so a bid with a non-blank creative
 * id is read once. data is never assigned in this class, so getData returns null. clearData
 * empties the markup, VAST content and data, while creativeId, both types and bid info keep their
 * values.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import java.lang.ref.WeakReference
import org.json.JSONObject

class PubMaticBidData(private val adFormat: AdFormat) : AdContentBase<Any>() {

    private var markup: String? = null
    private var vastContent: String? = null
    private var creativeId: String = ""
    private var data: JSONObject? = null
    private var adType: CreativeType = CreativeType.UNKNOWN
    private var adDataType: AdDataType = AdDataType.UNKNOWN
    private var bidInfo: HeaderBiddingProperties? = null

    override fun parseBid(adView: WeakReference<Any>) {
        // The class check by name gates the cast below on the event class being available.
        if (creativeId.isBlank() && ClassChecker.isClassAvailable("com.pubmatic.sdk.openwrap.core.POBBidEvent")) {
            val bidEvent = adView.get() as POBBidEvent
            val bid: POBBid? = bidEvent.getBid()
            bid?.let {
                bidInfo = HeaderBiddingProperties(
                    biddingName = it.getPartnerName(),
                    vendorName = "openWrap",
                    cpm = it.getPrice(),
                    currency = "USD",
                    creativeId = it.getCreativeId())
                // A null creative id stores "", which leaves parseBid able to run again on a later
                // call.
                creativeId = it.getCreativeId() ?: ""
                adType = if (bid.isVideo()) CreativeType.VIDEO else CreativeType.HTML
                val content: String? = bid.getRenderableContent()
                // For example "< vast version=..." passes the second test because case is ignored,
                // while "<?xml ...><VAST" passes neither and becomes MRAID markup; null content
                // also ends up as MRAID with null markup.
                if (content != null && content.startsWith("<VAST", ignoreCase = true) ||
                    content != null && content.startsWith("< VAST", ignoreCase = true)) {
                    adDataType = AdDataType.VAST
                    vastContent = content
                } else {
                    adDataType = AdDataType.MRAID
                    markup = content
                }
            }

        }
    }

    override fun release() {

    }

    override fun getAdDataType(): AdDataType {
        return adDataType
    }

    override fun getCreativeType(): CreativeType {
        return adType
    }

    override fun getCreativeId(): String {
        return creativeId
    }

    override fun getData(): JSONObject? {
        return data
    }

    override fun getMarkup(): String? {
        return markup
    }

    override fun getVastContent(): String? {
        return vastContent
    }

    override fun getBidInfo(): HeaderBiddingProperties? {
        return bidInfo
    }

    override fun clearData() {
        markup = null
        vastContent = null
        data = null
    }

}
