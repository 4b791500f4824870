/*
 * Reads the per-format section of an ad network config and, during construction, builds detail
 * objects from its "w_b_r" and then "wv" sub-objects.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

open class WebViewAdConfig {
    var configJson: JSONObject? = null

    var wBrConfig: RefGenericConfigAdNetworksDetails? = null
    var wvConfig: RefGenericConfigAdNetworksDetails? = null

    constructor(adMobObj: JSONObject?, adFormat: String) {
        configJson = JSONObject()
        if (adMobObj?.has(adFormat) == true) {
            // optJSONObject gives null for a non-object value, leaving configJson null, and the
            // detail constructors then receive null.
            configJson = adMobObj.optJSONObject(adFormat)
        }
        loadAllConfigs()
    }

    fun loadWBrConfig() {
        wBrConfig = RefGenericConfigAdNetworksDetails(configJson?.optJSONObject("w_b_r"))
    }

    fun loadAllConfigs() {
        loadWBrConfig()
        loadWvConfig()
    }

    fun loadWvConfig() {
        wvConfig = RefGenericConfigAdNetworksDetails(configJson?.optJSONObject("wv"), 1, 1, 1, null)
    }
}
