/*
 * Extends the AdMob parameters so that initializing the details also builds a generic network
 * config from the stored JSON's "m_obj" object.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

open class GenericAdNetworkConfig(obj: JSONObject?, format: String) :
    AdMobAdParams(obj, format) {
    var config: RefGenericConfigAdNetworksDetails? = null
        private set

    override fun initDetails() {
        super.initDetails()
        loadConfig()
    }

    fun loadConfig() {
        // json!! throws when no JSON is held; optJSONObject returns null if "m_obj" is absent.
        config =
            RefGenericConfigAdNetworksDetails(json!!.optJSONObject("m_obj"))
    }
}
