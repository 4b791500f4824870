/*
 * Reads the "interstitial" block of a config JSON into two detail objects, one from "max_adview"
 * and one from "wv", which the getters expose.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialConfig2(jsonObj: JSONObject?) : BaseConfigModel(jsonObj, "interstitial") {

    /**
     * Both start as empty details, so the getters return objects even when the JSON or the block
     * is missing.
     */
    private var maxAdViewDetails: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
    private var webViewDetails: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()

    init {
        jsonObj?.optJSONObject("interstitial")?.let { adConfig ->
            parseMaxAdView(adConfig)
            parseWebView(adConfig)
        }
    }

    fun parseMaxAdView(adConfig: JSONObject) {
        val maxAdViewObj = adConfig.optJSONObject("max_adview")
        // A missing "max_adview" key passes null to the constructor.
        maxAdViewDetails = RefGenericConfigAdNetworksDetails(maxAdViewObj)
    }

    fun parseWebView(adConfig: JSONObject) {
        val webViewObj = adConfig.optJSONObject("wv")
        webViewDetails = RefGenericConfigAdNetworksDetails(webViewObj)
    }

    fun getMaxAdViewDetails(): RefGenericConfigAdNetworksDetails {
        return maxAdViewDetails
    }

    fun getWebViewDetails(): RefGenericConfigAdNetworksDetails {
        return webViewDetails
    }

}
