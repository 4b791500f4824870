/*
 * Reads an ad's markup once from AdQualityAdNetworkProperties and exposes it as HTML, VAST video
 * or a JSON object, together with bid details. parseAdMarkup picks a branch by the declared
 * content type. MRAID and VAST content is stored as given. Any other type except UNKNOWN is parsed
 * as a bid response, whose first seat's first bid supplies adm and ext. The consumed flag is set
 * only after a branch finishes, so until then the getters report the defaults (MRAID, HTML,
 * nulls), and a failed parse can be retried by calling parseAdMarkup again.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

internal class AdMarkupData2 constructor(private val adQualityProps: AdQualityAdNetworkProperties) :
    AdContentBase<Any>() {

    private var seatBidJson: JSONObject? = null
    private var adMarkupJson: JSONObject? = null
    private var htmlContent: String? = null
    private var videoContent: String? = null

    private var bidInfo: HeaderBiddingProperties? = null

    private var contentType: AdDataType = AdDataType.MRAID
    private var creativeType: CreativeType = CreativeType.HTML

    /**
     * Set once parsing completes or the type is UNKNOWN. clear() does not reset it, so cleared
     * content is never parsed again by this object.
     */
    private val consumed = AtomicBoolean(false)

    override fun parseAdMarkup(adView: WeakReference<Any>) {
        if (consumed.get()) {
            return
        }
        when (adQualityProps.contentType) {
            AdDataType.MRAID -> {
                htmlContent = adQualityProps.content
                contentType = AdDataType.MRAID
                creativeType = CreativeType.HTML
                consumed.set(true)
            }

            AdDataType.VAST -> {
                videoContent = adQualityProps.content
                contentType = AdDataType.VAST
                creativeType = CreativeType.VIDEO
                consumed.set(true)
            }

            AdDataType.UNKNOWN -> consumed.set(true)
            else -> {
                // An exception anywhere in this block, including a missing seatbid, bid, adm or
                // ext, is reported and leaves consumed false. Fields assigned before the failure
                // keep their values.
                try {
                    seatBidJson = JSONObject(adQualityProps.content)
                    val adm = seatBidJson!!
                        .getJSONArray("seatbid")
                        .getJSONObject(0)
                        .getJSONArray("bid")
                        .getJSONObject(0)
                        .getString("adm")
                    // The prefix checks see leading whitespace; the VAST check ignores case. " {" or
                    // " <vast" falls through to HTML.
                    when {
                        // For example, an adm of {"native":{}} becomes JSON data that getData()
                        // returns, an adm of <VAST version="4.0"> becomes video, and <div>ad</div>
                        // becomes HTML.
                        adm?.startsWith("{") == true -> {
                            adMarkupJson = JSONObject(adm)
                            contentType = AdDataType.JSON
                            creativeType = CreativeType.NORMAL
                        }

                        adm?.startsWith("<vast", ignoreCase = true) == true -> {
                            videoContent = adm
                            contentType = AdDataType.VAST
                            creativeType = CreativeType.VIDEO
                        }

                        else -> {
                            htmlContent = adm
                            contentType = AdDataType.MRAID
                            creativeType = CreativeType.HTML
                        }
                    }
                    // Walks the same seatbid path again to read ext, so a bid without ext throws
                    // here after the content fields are already set.
                    parseBidInfo(seatBidJson)
                    consumed.set(true)
                } catch (ex: Exception) {
                    ErrorReporter.report(ex)
                }
            }
        }
    }

    override fun getBidInfo(): HeaderBiddingProperties? {
        return bidInfo
    }

    override fun onDataReleased() {
        //No additional data to release
    }

    override fun getDataType() = contentType

    override fun getCreativeType() = creativeType

    override fun getCreativeId() = adQualityProps.creativeId

    override fun getHtmlContent() = htmlContent

    override fun getVideoContent() = videoContent

    /**
     * Drops parsed content only. bidInfo, the data and creative types, and consumed keep their
     * values.
     */
    override fun clear() {
        adMarkupJson = null
        seatBidJson = null
        htmlContent = null
        videoContent = null
    }

    /**
     * Non-null only after an adm that started with "{" was parsed.
     */
    override fun getData(): JSONObject? {
        return adMarkupJson
    }

    /**
     * Builds bidInfo from ext: the bidder from prebid.targeting.hb_bidder, the network display
     * name, the publisher price and currency from bidder.bid_prices.publisher, and the creative
     * id.
     */
    private fun parseBidInfo(adMarkupJson: JSONObject?) {
        adMarkupJson ?: return
        val ext = adMarkupJson
            .getJSONArray("seatbid")
            .getJSONObject(0)
            .getJSONArray("bid")
            .getJSONObject(0)
            .getJSONObject("ext")
        val price = try {
            ext
                .optJSONObject("bidder")
                ?.optJSONObject("bid_prices")
                ?.optJSONObject("publisher")
                ?.optString("price")
                ?.toDouble() ?: 0.0
        } catch (ex: Exception) {
            ErrorReporter.report(ex)
            0.0
        }

        bidInfo = HeaderBiddingProperties(
            ext
                .optJSONObject("prebid")
                ?.optJSONObject("targeting")
                ?.optString("hb_bidder"),
            adQualityProps.adNetwork.displayName,
            price,

            ext
                .optJSONObject("bidder")
                ?.optJSONObject("bid_prices")
                ?.optJSONObject("publisher")
                ?.optString("currency")
                ,
            adQualityProps.creativeId

        )
    }
}
