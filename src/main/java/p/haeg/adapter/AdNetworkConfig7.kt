/*
 * Selects the JSON section for one ad format from a configuration object and builds three detail
 * objects from its "obj", "data" and "wv" subsections. The init block picks the section before
 * calling initConfigs, so every lateinit property is assigned during construction and is safe to
 * read afterwards.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

open class AdNetworkConfig7(obj: JSONObject?, adFormat: String?) : BaseConfigModel(obj, adFormat) {

    private var adConfigJson: JSONObject? = JSONObject()

    lateinit var obj: RefGenericConfigAdNetworksDetails
    lateinit var data: RefStringConfigAdNetworksDetails
    lateinit var wv: RefGenericConfigAdNetworksDetails

    init {
        // If obj is null or lacks the format key, adConfigJson stays an empty JSONObject, so each
        // optJSONObject lookup below passes null to the details constructors.
        if (obj != null && obj.has(adFormat)) {
            adConfigJson = obj.optJSONObject(adFormat)
        }
        initConfigs()
    }

    private fun initDataConfig() {
        data = RefStringConfigAdNetworksDetails(adConfigJson?.optJSONObject("data"))
    }

    private fun initObjConfig() {
        obj = RefGenericConfigAdNetworksDetails(adConfigJson?.optJSONObject("obj"))
    }

    private fun initConfigs() {
        initObjConfig()
        initDataConfig()
        initWvConfig()
    }

    private fun initWvConfig() {
        wv = RefGenericConfigAdNetworksDetails(adConfigJson?.optJSONObject("wv"))
    }

}
