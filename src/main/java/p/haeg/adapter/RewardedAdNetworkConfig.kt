/*
 * Reads the "rewarded" object from ad-network JSON, or uses an empty object, and builds raw and
 * "wv" detail configs at construction. The three duration getters delegate to AdRiConfig.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class RewardedAdNetworkConfig(adNetworkParams: JSONObject?) : RiConfigSource {
    var json: JSONObject =
        adNetworkParams?.takeIf { it.has("rewarded") }?.optJSONObject("rewarded")
            ?: JSONObject()
    lateinit var rawConfig: RefStringConfigAdNetworksDetails
    var webViewConfig: RefGenericConfigAdNetworksDetails? = null
    private val baseParams = AdRiConfig(adNetworkParams, "rewarded")

    init {
        // Runs after every property initializer, so json is set here and rawConfig is always
        // initialized once construction ends.
        loadConfigs()
    }

    override fun getPreRiMd(): Int = baseParams.preRiMd

    override fun getLMd(): Int = baseParams.lMd

    override fun getRiMd(): Int = baseParams.riMd

    private fun loadConfigs() {
        loadRawConfig()
        loadWebViewConfig()
    }

    private fun loadRawConfig() {
        // Passes null when "raw" is missing or is not an object.
        val rawJson = json.optJSONObject("raw")
        rawConfig = RefStringConfigAdNetworksDetails(rawJson)
    }

    private fun loadWebViewConfig() {
        val wvJson = json.optJSONObject("wv")
        webViewConfig = RefGenericConfigAdNetworksDetails(wvJson)
    }

}
