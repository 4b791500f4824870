/*
 * Turns the Nimbus bid for the given params into header-bidding info and ad content. On setAdView,
 * if the content type is still UNKNOWN, loadBid fetches the response, fills creativeId,
 * creativeType and bidInfo, and returns the markup. parseData then classifies that markup as VAST
 * or MRAID. getExtractedInfo exposes the bid info, while getData always returns null.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class NimbusBidAdapter(val adNetworkParams: AdParams) : AdContentBase<InAppBidding>() {

    @JvmField var vastXml: String? = null
    @JvmField var markup: String? = null

    private var bidInfo: HeaderBiddingProperties? = null

    @JvmField var creativeId: String = ""

    @JvmField var creativeType: CreativeType = CreativeType.UNKNOWN

    @JvmField var dataType: AdDataType = AdDataType.UNKNOWN

    fun isVast(): Boolean {
        return dataType == AdDataType.VAST
    }

    /**
     * Data starting exactly with "<?xml" is stored as VAST. Anything else, including other VAST
     * forms, is treated as MRAID HTML. Null leaves every field unchanged, so dataType stays
     * UNKNOWN and a later setAdView tries again.
     */
    fun parseData(data: String?) {
        try {
            if (data != null) {
                if (data.startsWith("<?xml")) {
                    dataType = AdDataType.VAST
                    vastXml = data
                } else {
                    dataType = AdDataType.MRAID
                    markup = data
                    creativeType = CreativeType.HTML
                }
            }
        } catch (_: Exception) {
        }
    }

    fun loadBid(): String? {
        NimbusResponseProvider.getResponse(adNetworkParams)?.bid?.let { bidResponse ->
            bidResponse.crid?.let { crId ->
                val index = crId.indexOf("<crid>")
                // If the creative id contains "<crid>", the substring from that marker to the end
                // is kept, marker included; for example, "ab<crid>42" gives "<crid>42". Otherwise
                // the whole id is used. A null id leaves the previous value.
                creativeId = if (index >= 0) {
                    crId.substring(startIndex = index, endIndex = crId.length)
                } else {
                    crId
                }
            }

            // Only a type of exactly "video" becomes VIDEO. parseData runs afterwards and
            // overwrites this with HTML for non-XML markup.
            creativeType = if (bidResponse.type == "video") {
                CreativeType.VIDEO
            } else {
                CreativeType.NORMAL
            }

            // The cpm is the bid in cents converted to Double, not to dollars; for example, 150
            // cents gives 150.0.
            bidInfo = HeaderBiddingProperties(
                biddingName = bidResponse.network,
                vendorName = "nimbus",
                cpm = bidResponse.bid_in_cents.toDouble(),
                currency = "usd",
                creativeId = creativeId
            )

            return bidResponse.markup
        }
        return null
    }

    override fun getData(): InAppBidding? = null

    override fun getExtractedInfo(): HeaderBiddingProperties? {
        return bidInfo
    }

    /**
     * The weak reference is not read. Once parseData has set a type, later calls skip loading the
     * bid again.
     */
    override fun setAdView(inAppBiddingWeakRef: WeakReference<InAppBidding>) {
        if (dataType == AdDataType.UNKNOWN) {
            parseData(loadBid())
        }
    }

    /** Holds no reference to the ad, only what was read from its bid. */
    override fun clear() {
    }
}
