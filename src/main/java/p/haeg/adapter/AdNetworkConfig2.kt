/*
 * Reads one ad format's section of a JSON config into typed detail holders for the "obj", "wv",
 * "data", "in_data" and "clk" keys, and exposes click settings with fallbacks. The init block
 * first picks the sub-object named by adFormat, then initAllDetails builds every holder from it.
 * The lateinit holders are assigned only in initAllDetails, so they must not be read before it
 * runs.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

open class AdNetworkConfig2(baseObject: JSONObject?, adFormat: String?) :
    BaseConfigModel(baseObject, adFormat) {

    lateinit var obj: RefGenericConfigAdNetworksDetails
    lateinit var wv: RefGenericConfigAdNetworksDetails
    lateinit var data: RefStringConfigAdNetworksDetails
    lateinit var internalData: RefStringConfigAdNetworksDetails
    lateinit var clickUrl: RefJsonConfigAdNetworksDetails
    /**
     * Stays an empty object when baseObject is null or lacks adFormat; if the key exists but is
     * not an object, optJSONObject makes this null and every holder is built from null.
     */
    var json: JSONObject? = JSONObject()
        private set

    init {
        if (baseObject != null && baseObject.has(adFormat)) {
            json = baseObject.optJSONObject(adFormat)
        }
        initAllDetails()
    }

    /**
     * A null or empty key array from "clk" yields DEFAULT_CLICK_KEYS, so callers always get at
     * least three keys.
     */
    val clickKeys: Array<String>
        get() = clickUrl.keys?.takeIf { it.isNotEmpty() } ?: DEFAULT_CLICK_KEYS

    val dataDetails: RefStringConfigAdNetworksDetails
        get() = data

    val internalDataDetails: RefStringConfigAdNetworksDetails
        get() = internalData

    val clickUrlPattern: String
        get() = clickUrl.value?.takeIf { it.isNotBlank() }
            ?: "https?://[^\"\\s<\\\\]+"

    private fun initObjDetails() {
        obj = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
    }

    private fun initDataDetails() {
        data = RefStringConfigAdNetworksDetails(json?.optJSONObject("data"))
    }

    private fun initInternalDataDetails() {
        internalData = RefStringConfigAdNetworksDetails(json?.optJSONObject("in_data"))
    }

    private fun initClickUrlDetails() {
        clickUrl = RefJsonConfigAdNetworksDetails(json?.optJSONObject("clk"))
    }

    private fun initWebViewDetails() {
        wv = RefGenericConfigAdNetworksDetails(json?.optJSONObject("wv"))
    }

    /**
     * The parent's details are set up first, then each holder from the json chosen in init.
     */
    override fun initAllDetails() {
        super.initAllDetails()
        initObjDetails()
        initWebViewDetails()
        initDataDetails()
        initInternalDataDetails()
        initClickUrlDetails()
    }

    companion object {
        /**
         * Default click field keys, used when the "clk" config has no keys.
         */
        val DEFAULT_CLICK_KEYS: Array<String> = arrayOf("click_url", "targetUrl", "<CompanionClickThrough>")

        @JvmStatic
        fun defaultClickKeys(): Array<String> = DEFAULT_CLICK_KEYS
    }
}
