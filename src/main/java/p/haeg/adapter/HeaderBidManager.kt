/*
 * Keeps the header-bid result of one ad. loadHbMeta reads a DSP id from the Base64 "hbMeta" field
 * and a tag through the caller's finder, storing both in bidResult until clear releases it.
 * isRedirection tests a markup type against the AdMob redirection types.
 */
package p.haeg.adapter

import android.util.Base64
import java.nio.charset.StandardCharsets
import org.json.JSONObject

class HeaderBidManager {

    var bidResult: AdError2? = null
        private set

    /**
     * Built once per instance from every MarkupType whose network key contains "admob" and whose
     * name contains "REDIRECTION".
     */
    private val redirectionTypes: List<MarkupType> =
        MarkupType.entries.filter { it.networkKey().contains("admob") && it.name.contains("REDIRECTION") }

    fun loadHbMeta(rawJson: JSONObject, content: String?, tagFinderFun: (String?) -> String?) {
        bidResult = AdError2(readDspId(rawJson), tagFinderFun(content))
    }

    fun clear() {
        bidResult?.release()
        bidResult = null
    }

    fun isRedirection(unityContentType: MarkupType): Boolean {
        return redirectionTypes.contains(unityContentType)
    }

    /**
     * For inner JSON {"isHB":true,"dspid":"x"} the result is "x". If isHB is false, dspid is blank
     * or hbMeta is missing, the result is "".
     */
    private fun readDspId(outerJson: JSONObject): String {
        return AdJsonUtils.runSafely {
            val base64HbMeta = AdJsonUtils.getValueByKey<String>(outerJson, "hbMeta") ?: return@runSafely null
            val innerJson =
                JSONObject(String(Base64.decode(base64HbMeta, Base64.DEFAULT), StandardCharsets.UTF_8))
            val isHeaderBid = innerJson.optBoolean("isHB")
            val dspId = innerJson.optString("dspid").takeIf { it.isNotBlank() }
            if (isHeaderBid) {
                dspId ?: ""
            } else {
                ""
            }
        } ?: ""
    }
}
