/*
 * Finds the winning bid of a Prebid response held by an ad view and loads its creative into the
 * inherited ad-data state. processPrebidResponse reads the raw response and scanSeatBids walks the
 * seatbid entries. findBidByUuid matches bids within a seat, and applyWinningBid records the
 * creative id and hands the markup to parseAdData. validatePrebidTargeting sets bidInfo, which
 * getBidInfo later returns.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

abstract class AdViewBase(adNetworkParams: AdParams) : PrebidAdData(adNetworkParams) {

    /**
     * Returns the first bid that matches. With a blank uuid, that is the first bid whose targeting
     * passes validatePrebidTargeting; otherwise it is the first whose "Prebid_"-prefixed local
     * cache id, hb_cache_id or hb_uuid equals uuid. Entries that are not objects are skipped, and
     * null means nothing matched.
     */
    fun findBidByUuid(bidArray: JSONArray, uuid: String): JSONObject? {
        val bidCount = bidArray.length()

        for (i in 0 until bidCount) {
            val bidItem = bidArray.optJSONObject(i) ?: continue
            val extJsonObj = bidItem.optJSONObject("ext")
            val prebid = extJsonObj?.optJSONObject("prebid")
            val targeting = prebid?.optJSONObject("targeting")
            if (uuid.isBlank() && validatePrebidTargeting(targeting, extJsonObj, bidItem)) {
                return applyWinningBid(bidItem)
            }
            // For hb_cache_id_local "abc" this yields "Prebid_abc", so a uuid of "Prebid_abc"
            // matches.
            val cacheIdLocal = targeting?.let { "Prebid_${it.optString("hb_cache_id_local")}" }
            val cacheIdHttps = targeting?.optString("hb_cache_id")
            val bidUuid = targeting?.optString("hb_uuid")
            if (uuid == cacheIdLocal || uuid == cacheIdHttps || uuid == bidUuid) {
                return applyWinningBid(bidItem)
            }
        }
        return null
    }

    fun scanSeatBids(jsonObject: JSONObject, uuid: String) {
        val seatBidArray = jsonObject.optJSONArray("seatbid") ?: return
        for (seatBidIndex in 0 until seatBidArray.length()) {
            val seatBid = seatBidArray.optJSONObject(seatBidIndex)
            val bidArray = seatBid.optJSONArray("bid")
            if (bidArray == null || findBidByUuid(bidArray, uuid) != null) {
                break // Stop at a seat without bids or once the bid is found
            }
        }
    }

    @Throws(JSONException::class)
    fun processPrebidResponse(adView: WeakReference<Any>, uuid: String) {
        // Runs only when the Prebid rendering classes are present at runtime and the creative has
        // not been read yet; clear() resets both fields and so reopens this gate. A response that
        // is not JSON makes the JSONObject constructor throw JSONException to the caller.
        if (ClassChecker.isClassAvailable("org.prebid.mobile.rendering.networking.BaseNetworkTask") && (adDataType == AdDataType.UNKNOWN || creativeId.isBlank())) {
            fetchPrebidResponse(adView)?.let { prebidResponse ->
                scanSeatBids(org.json.JSONObject(prebidResponse), uuid)
            }
        }
    }

    fun validatePrebidTargeting(targeting: JSONObject?, extJsonObj: JSONObject?, bidItem: JSONObject?): Boolean {
        if (targeting == null) return false
        try {
            val hbPb = targeting.optString("hb_pb")
            // bidInfo is overwritten on every call, even when the checks below fail, so it holds
            // the last bid examined and not only a valid one.
            bidInfo = HeaderBiddingProperties(targeting.optString("hb_bidder"), "prebid", extJsonObj?.optDouble("origbidcpm"), extJsonObj?.optString("origbidcur"), bidItem?.optString("crid"))
            val hbCacheId = targeting.optString("hb_cache_id")
            return hbPb.isNotBlank() && !bidInfo?.biddingName.isNullOrBlank() && hbCacheId.isNotBlank()
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }
        return false
    }

    fun applyWinningBid(bidItem: JSONObject): JSONObject {
        creativeId = bidItem.optString("crid")
        parseAdData(bidItem.optString("adm"))
        return bidItem
    }

    override fun getBidInfo(): HeaderBiddingProperties? {
        return bidInfo
    }
}
