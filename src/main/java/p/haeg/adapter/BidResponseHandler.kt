/*
 * Finds the bid for a given impression id in a Prebid-style bid response and feeds its creative id
 * and markup into the inherited ad data state.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONObject

abstract class BidResponseHandler(adNetworkParams: AdParams) : PrebidAdData(adNetworkParams) {
    /**
     * Scans bids in order and stops at the first whose impid equals uuid. Besides returning that
     * bid, it sets creativeId and parses its adm, so the call has side effects. Entries that are
     * not objects are skipped, and a missing impid or crid reads as an empty string.
     */
    fun findBidByImpId(bidArray: JSONArray, uuid: String): JSONObject? {
        for (j in 0 until bidArray.length()) {
            val bid = bidArray.optJSONObject(j) ?: continue
            val impId = bid.optString("impid")
            if (uuid == impId) {
                val crid = bid.optString("crid")
                creativeId = crid
                val adm = bid.optString("adm")
                parseAdData(adm)
                return bid
            }
        }
        return null
    }

    // Stops at the first seat bid without a "bid" array or once a matching bid is found
    fun processSeatBids(jsonObject: JSONObject, uuid: String) {
        val seatBidArray = jsonObject.optJSONArray("seatbid") ?: return
        for (i in 0 until seatBidArray.length()) {
            val seatBid = seatBidArray.optJSONObject(i)
            val bidArray = seatBid.optJSONArray("bid") ?: return
            if (findBidByImpId(bidArray, uuid) != null) break
        }
    }

    fun processPrebidResponse(adView: WeakReference<Any>, uuid: String) {
        if (!ClassChecker.isClassAvailable("org.prebid.mobile.rendering.networking.BaseNetworkTask")) return
        // The response is fetched and parsed only while no data type or MRAID markup is known yet.
        if (adDataType == AdDataType.UNKNOWN || mraidMarkup.isNullOrEmpty()) {
            val responseString: String = fetchPrebidResponse(adView) ?: return
            val jsonObject = JSONObject(responseString)
            processSeatBids(jsonObject, uuid)
        }
    }
}
