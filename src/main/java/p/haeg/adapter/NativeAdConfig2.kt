/*
 * Parses a native ad config: after the base parse, title and store-URL details are built from the
 * t_data and s_data sub-objects of the JSON.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.mibefen.sdk.engine.adformat.AdFormat

import org.json.JSONObject

class NativeAdConfig2(
    json: JSONObject?,
) : AdConfig(json, AdFormat.NATIVE.name.lowercase()) {

    /**
     * Set by parse or loadTitleData; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleData: RefStringConfigAdNetworksDetails
    lateinit var storeURLData: RefStringConfigAdNetworksDetails

    override fun parse() {
        super.parse()
        loadTitleData()
        loadStoreUrlData()
    }

    fun loadStoreUrlData() {
        // A missing s_data key or null JSON passes null to the details constructor.
        storeURLData = RefStringConfigAdNetworksDetails(
            getJson()?.optJSONObject("s_data"),
            "store_url",
            "",
            7
        )
    }

    fun loadTitleData() {
        titleData = RefStringConfigAdNetworksDetails(
            getJson()?.optJSONObject("t_data"),
            "title",
            "",
            7
        )
    }
}
