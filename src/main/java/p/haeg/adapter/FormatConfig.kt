/*
 * Parses the per-format section of an ad network config into "obj" and "data" detail objects,
 * after the BaseConfigModel constructor has run.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

open class FormatConfig(adMobObj: JSONObject?, adFormat: String?) :
    BaseConfigModel(adMobObj, adFormat) {

    var configJson: JSONObject? = JSONObject()

    lateinit var data: RefStringConfigAdNetworksDetails
    lateinit var obj: RefGenericConfigAdNetworksDetails

    init {
        // Unlike its initial value, configJson becomes null when adMobObj is null or lacks the
        // format, and the detail constructors then get null.
        configJson = adMobObj?.takeIf { it.has(adFormat) }?.optJSONObject(adFormat)
        // initConfigs is open and called from init, so an override in a subclass runs before that
        // subclass's own property initializers.
        initConfigs()
    }

    open fun initConfigs() {
        initGenericConfig()
        initDataConfig()
    }

    fun initDataConfig() {
        data = RefStringConfigAdNetworksDetails(configJson?.optJSONObject("data"))
    }

    fun initGenericConfig() {
        obj = RefGenericConfigAdNetworksDetails(configJson?.optJSONObject("obj"))
    }
}
