package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Reads the "interstitial" section of the AdMob config object: the search depths and the MRAID
 * content's places (AdMobConfig), and the patterns that pick the creative id out of an ad's
 * debug dialog ("c_regs", a list tried in turn).
 */
class AdMobInterstitialConfig(adMobObj: JSONObject?) :
    AdMobConfig(adMobObj, "interstitial") {

    fun getRefStringDetailsList(): List<RefStringConfigAdNetworksDetails> {
        val regs = json?.optJSONArray("c_regs") ?: return emptyList()
        return (0 until regs.length()).mapNotNull { regs.optJSONObject(it) }.map { RefStringConfigAdNetworksDetails(it) }
    }
}
