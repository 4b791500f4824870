/*
 * Holds the per-format section of an ad network JSON config and turns its "tag", "tag_d" and "cid"
 * sub-objects into detail objects. The constructor picks the section named by adFormat and then
 * parses all three; a missing format keeps an empty JSONObject, and a missing key passes null to
 * the detail constructor.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

open class AdNetworkConfig8 {
    var configJson: JSONObject? = JSONObject()
    var tagConfig: RefStringConfigAdNetworksDetails? = null
    var tagDataConfig: RefJsonConfigAdNetworksDetails? = null
    var cidConfig: RefJsonConfigAdNetworksDetails? = null

    constructor(adMobObj: JSONObject?, adFormat: String) {
        if (adMobObj?.has(adFormat) == true) {
            // optJSONObject gives null when the value is not an object, so configJson can end up
            // null here.
            configJson = adMobObj.optJSONObject(adFormat)
        }
        loadAllConfigs()
    }

    fun loadAllConfigs() {
        // tag
        loadTagConfig()
        // tag_d
        loadTagDataConfig()
        // cid
        loadCidConfig()
    }

    fun loadTagConfig() {
        tagConfig = RefStringConfigAdNetworksDetails(configJson?.optJSONObject("tag"))
    }

    fun loadTagDataConfig() {
        tagDataConfig = RefJsonConfigAdNetworksDetails(configJson?.optJSONObject("tag_d"))
    }

    fun loadCidConfig() {
        cidConfig = RefJsonConfigAdNetworksDetails(configJson?.optJSONObject("cid"))
    }
}
