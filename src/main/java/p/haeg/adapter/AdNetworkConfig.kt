/*
 * Holds one ad format's section of an ad network config and wraps six of its sub-objects in typed
 * detail holders. The constructor takes the section keyed by adFormat from the given JSON, or
 * keeps an empty object when the JSON is null or lacks that key. It then calls initAll, which
 * builds each holder from a fixed key, and a missing key hands the holder null. The getters return
 * the holders, which are built once at construction.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

open class AdNetworkConfig(
    json: JSONObject?,
    adFormat: String?) : BaseConfigModel(json, adFormat) {
    /**
     * Replaced by the adFormat section in init; stays an empty object when that section is absent.
     */
    private   var config: JSONObject? = JSONObject()
    private   lateinit var obj: RefGenericConfigAdNetworksDetails
    private   lateinit var wv: RefGenericConfigAdNetworksDetails
    private   lateinit var data: RefStringConfigAdNetworksDetails
    private   lateinit var vastData: RefStringConfigAdNetworksDetails
    private   lateinit var vast: RefJsonConfigAdNetworksDetails
    private   lateinit var html: RefJsonConfigAdNetworksDetails

    init {
        json?.let {
            if (json.has(adFormat)) {
                // If the key exists but its value isn't a JSON object, config becomes null and
                // every holder is built from null.
                config = json.optJSONObject(adFormat)
            }
        }
        initAll()
    }

    /**
     * initAll is open and runs from init, so an override runs before the subclass's own fields are
     * set; an override that skips an init call leaves that holder unset, and its getter then
     * throws UninitializedPropertyAccessException.
     */
    open fun initAll() {
        initObj()
        initWv()
        initVastData()
        initData()
        initVast()
        initHtml()
    }

    fun initObj() {
        obj = RefGenericConfigAdNetworksDetails(
            config?.optJSONObject("obj")
        )
    }

    fun initWv() {
        wv = RefGenericConfigAdNetworksDetails(
            config?.optJSONObject("wv")
        )
    }

    fun initVastData() {
        vastData = RefStringConfigAdNetworksDetails(
            config?.optJSONObject("v_data")
        )
    }

    fun initData() {
        data = RefStringConfigAdNetworksDetails(
            config?.optJSONObject("data")
        )
    }

    fun initVast() {
        vast = RefJsonConfigAdNetworksDetails(
            config?.optJSONObject("v_ks")
        )
    }

    fun initHtml() {
        html = RefJsonConfigAdNetworksDetails(
            config?.optJSONObject("h_ks")
        )
    }

    fun getConfig(): JSONObject? = config
    fun getDataConfig(): RefStringConfigAdNetworksDetails = data
    fun getHtmlConfig(): RefJsonConfigAdNetworksDetails = html
    fun getObjConfig(): RefGenericConfigAdNetworksDetails = obj
    fun getVastConfig(): RefJsonConfigAdNetworksDetails = vast
    fun getVastDataConfig(): RefStringConfigAdNetworksDetails = vastData
    fun getWvConfig(): RefGenericConfigAdNetworksDetails = wv

}
