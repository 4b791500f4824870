/*
 * Pulls an ad's payload out of a raw JSON ad response, using key paths from a YandexJsonConfig,
 * and returns it as a YandexExtractionResult. parseAdData is a default interface method. It splits
 * two "key:subKey" config strings, walks from the configured root object to an array, and picks
 * the ad at the configured index. It then scans that ad's entries for one whose marker field
 * matches. A match yields the Base64-decoded payload; otherwise the whole response becomes the
 * JSON result. Any exception outside the per-entry catch is logged and turns into an empty result.
 */
package p.haeg.adapter

import android.util.Base64
import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.StandardCharsets

interface AdResponseParser2 {
    fun parseAdData(
        json: String,
        info: YandexJsonConfig
    ): YandexExtractionResult {
        return try {
            val xml: String? = null
            var vast: JSONObject? = null
            var impType = AdDataType.UNKNOWN
            var data: String? = null
            val keyReg: String
            val subKeyReg: String
            // The value must hold a colon, e.g. "a:b" gives keyReg "a" and subKeyReg "b"; without
            // one, ke[1] throws and the outer catch returns an empty result.
            val ke = info.getAdDataConfig().getReg()?.split(":")
            if (ke != null) {
                keyReg = ke[0]
                subKeyReg = ke[1]
            } else {
                keyReg = ""
                subKeyReg = ""
            }
            val keyJson: String
            val subKeyJson: String
            val ks = info.getAdDataConfig().getRawCidRawData()?.split(":")
            if (ks != null) {
                keyJson = ks[0]
                subKeyJson = ks[1]
            } else {
                keyJson = ""
                subKeyJson = ""
            }
            // Malformed JSON throws here and ends in the empty result below.
            val jo = JSONObject(json)
            val j = jo.optJSONObject(info.getAdJsonConfig().getReg())
            var id = ""
            val ja = j?.optJSONArray(info.getAdJsonConfig().getKey())
            // getMl holds the ad's index in the array; a null value fails the !! and a non-numeric
            // one fails toInt, both ending in an empty result.
            val jsonAd = ja?.optJSONObject(info.getAdJsonConfig().getMl()!!.toInt())
            jsonAd?.optString("id")?.let { id = it }
            val jArr: JSONArray? = jsonAd?.optJSONArray(info.getAdJsonConfig().getRawCidRawData())
            if (jArr != null) {
                for (i in 0 until jArr.length()) {
                    try {
                        val pb = jArr.optJSONObject(i)
                        // A matching entry carries keyReg under keyJson; its payload is read from
                        // entry[subKeyJson][subKeyReg][the data config's key].
                        if (pb != null && pb.optString(keyJson) == keyReg) {
                            val cs = pb.optJSONObject(subKeyJson)
                            val ds = cs?.optJSONObject(subKeyReg)
                            val v = ds?.optString(info.getAdDataConfig().getKey())
                            // The value is used as is when it isn't valid Base64
                            data = try {
                                String(
                                    Base64.decode(v, Base64.DEFAULT),
                                    StandardCharsets.UTF_8
                                )
                            } catch (e: IllegalArgumentException) {
                                v
                            }
                            // A match clears any JSON fallback that earlier non-matching entries
                            // set.
                            if (data != null) {
                                impType = AdDataType.UNKNOWN
                                vast = null
                            }
                            // Skips the fallback below, so the matched entry can't turn the result
                            // into JSON.
                            continue
                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                    // Without data so far, the whole response is treated as JSON
                    if (data == null) {
                        impType = AdDataType.JSON
                        vast = JSONObject(json)
                    }
                }
            }
            // The ad's own id wins; only a blank id falls back to extracting one from the payload.
            val creativeId = if (id.isBlank()) {
                VastCreativeIdExtractor.extractCreativeId(data)
            } else {
                id
            }
            YandexExtractionResult(vast, xml, data, adDataType = impType, creativeID = creativeId)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            YandexExtractionResult(null)
        }
    }
}
