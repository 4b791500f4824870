/*
 * Rewarded-format Pangle configuration that, after the base parse, also reads the nested "urls"
 * object. urls is unset, and throws on access, until parse() has run.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class PangleRewardedAd(obj: JSONObject?) : PangleConfig(obj, "rewarded") {
    lateinit var urls: RefGenericConfigAdNetworksDetails

    override fun parse() {
        super.parse()
        loadUrlDetails()
    }

    fun loadUrlDetails() {
        val config = getJson()
        urls = RefGenericConfigAdNetworksDetails(config?.optJSONObject("urls"))
    }
}
