/*
 * Parses the sub-object keyed by the ad format name into four config sections: `wv`, `cid`, `obj`
 * and `dpc`. The constructor sets formatJson, then runs parseAll. Each of parseAll's four parse
 * methods reads only formatJson and replaces its section when a matching object is present.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails

import org.json.JSONObject

/**
 * Base config for ad formats. Contains common parsing of format-specific sections such as `wv`, `cid`, and `obj`.
 */
open class AdFormatConfig2(
    jsonObject: JSONObject?,
    adFormat: String
) : BaseConfigModel(jsonObject, adFormat) {

    /**
     * Stays an empty object when the input is null or has no object under the format key, so every
     * section keeps its default.
     */
    var formatJson: JSONObject = JSONObject()
        protected set

    var webViewConfig: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
        protected set

    var cidConfig: RefJsonConfigAdNetworksDetails = RefJsonConfigAdNetworksDetails()
        protected set

    var objConfig: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
        protected set

    var dynamicPollerConfig: RefDynamicPollerConfigAdNetworksDetails = RefDynamicPollerConfigAdNetworksDetails()
        protected set

    /**
     * Properties are initialised in declaration order, so the defaults above are set before this
     * block runs and are not reassigned after it.
     */
    init {
        // Use the format-specific sub-object if present; the sections are parsed again afterwards in any case.
        val formatObj = jsonObject?.optJSONObject(adFormat)
        if (formatObj != null) {
            formatJson = formatObj
            parseAll()
        }
        // Runs in both branches, so when a format object is present the sections are parsed twice
        // from the same JSON.
        parseAll()
    }

    fun parseAll() {
        parseWebViewConfig()
        parseCidConfig()
        parseObjConfig()
        parseDynamicPollerConfig()
    }

    fun parseWebViewConfig() {
        // optJSONObject gives null for a missing key or a non-object value; returning then keeps
        // the section's previous value.
        val wv = formatJson.optJSONObject("wv") ?: return
        webViewConfig = RefGenericConfigAdNetworksDetails(wv)
    }

    fun parseCidConfig() {
        val cid = formatJson.optJSONObject("cid") ?: return
        cidConfig = RefJsonConfigAdNetworksDetails(cid)
    }

    fun parseObjConfig() {
        val obj = formatJson.optJSONObject("obj") ?: return
        objConfig = RefGenericConfigAdNetworksDetails(obj)
    }

    fun parseDynamicPollerConfig() {
        val dpc = formatJson.optJSONObject("dpc") ?: return
        dynamicPollerConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(dpc)
    }

}
