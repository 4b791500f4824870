/*
 * Banner network config that, after the base initialisation, also parses the "m_obj" entry of the
 * config into mediatorObject.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class BannerMediatorConfig(obj: JSONObject?) : AdNetworkConfig(obj, "banner") {

    lateinit var mediatorObject : RefGenericConfigAdNetworksDetails

    override fun initAll() {
        super.initAll()
        // mediatorObject is lateinit and only loadMediatorObject assigns it, so reading it earlier
        // throws.
        loadMediatorObject()
    }

    fun loadMediatorObject() {
        val mObj = RefGenericConfigAdNetworksDetails(getConfig()?.optJSONObject("m_obj"))
        mediatorObject = mObj
    }
}
