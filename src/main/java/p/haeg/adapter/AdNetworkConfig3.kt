/*
 * Holds the configuration for one ad network, read from JSON: a list of adapter names, a list of
 * regex entries, and several reference detail objects stored under short JSON keys. The
 * companion's fromJSONObject, also reachable through parse, reads every key, builds the detail
 * objects, and then fills a new instance through its setters. A JSONException anywhere during
 * parsing makes the result null, so callers get either a filled config or nothing.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONException
import org.json.JSONObject

open class AdNetworkConfig3 {

    /**
     * Starts as an empty list, so getAdapters returns a list even on an instance that was never
     * parsed.
     */
    private var adapters = listOf<String>()
    private var adUuidRegexList: List<RefStringConfigAdNetworksDetails> = listOf()
    /**
     * The nullable detail fields stay null on a directly constructed instance; fromJSONObject
     * calls the setter for each of them.
     */
    private var adData: RefJsonConfigAdNetworksDetails? = null
    private var pData: RefGenericConfigAdNetworksDetails? = null
    private var adUuid: RefGenericConfigAdNetworksDetails? = null
    private var pUuid: RefGenericConfigAdNetworksDetails? = null
    private var webViewData: RefGenericConfigAdNetworksDetails? = null
    private var adPollerConfig: RefDynamicPollerConfigAdNetworksDetails? = null
    private var adDialog: RefGenericConfigAdNetworksDetails? = null
    private var ecDialog: RefGenericConfigAdNetworksDetails? = null

    fun getAdapters(): List<String> {
        return adapters
    }
    fun setAdapters(adapters: List<String>) {
        this.adapters = adapters
    }

    fun getAdData(): RefJsonConfigAdNetworksDetails? {
        return adData
    }

    fun setAdData(adData: RefJsonConfigAdNetworksDetails?) {
        this.adData = adData
    }

    fun getPData(): RefGenericConfigAdNetworksDetails? {
        return pData
    }

    fun setPData(pData: RefGenericConfigAdNetworksDetails?) {
        this.pData = pData
    }

    fun getAdUuid(): RefGenericConfigAdNetworksDetails? {
        return adUuid
    }

    fun setAdUuid(adUuid: RefGenericConfigAdNetworksDetails?) {
        this.adUuid = adUuid
    }

    fun getPUuid(): RefGenericConfigAdNetworksDetails? {
        return pUuid
    }

    fun setPUuid(pUuid: RefGenericConfigAdNetworksDetails?) {
        this.pUuid = pUuid
    }

    fun getWebViewData(): RefGenericConfigAdNetworksDetails? {
        return webViewData
    }

    fun setWebViewData(webViewData: RefGenericConfigAdNetworksDetails?) {
        this.webViewData = webViewData
    }

    fun getAdPoller(): RefDynamicPollerConfigAdNetworksDetails? {
        return adPollerConfig
    }

    fun setAdPoller(adPollerConfig: RefDynamicPollerConfigAdNetworksDetails?) {
        this.adPollerConfig = adPollerConfig
    }

    fun getADialog(): RefGenericConfigAdNetworksDetails? {
        return adDialog
    }

    fun setADialog(adDialog: RefGenericConfigAdNetworksDetails?) {
        this.adDialog = adDialog
    }


    fun setEcDialog(ecDialog: RefGenericConfigAdNetworksDetails?) {
        this.ecDialog = ecDialog
    }

    fun setAdUuidRegexList(adUuidRegexList: List<RefStringConfigAdNetworksDetails>) {
        this.adUuidRegexList = adUuidRegexList
    }

    /**
     * Making the companion the JsonParsable lets the class itself serve as its own parser.
     */
    companion object : JsonParsable<AdNetworkConfig3> {

        @JvmStatic
        fun parse(jsonObject: JSONObject?): AdNetworkConfig3? {
            return fromJSONObject(jsonObject)
        }

        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        override fun fromJSONObject(jsonObject: JSONObject?): AdNetworkConfig3? {
            return try {
                // A null input yields null through ?.let without throwing; a missing adapters or
                // ad_uuid_regex_list array gives an empty list.
                jsonObject?.let { json ->
                    val adapters = json.optJSONArray("adapters")?.let { array ->
                        (0 until array.length()).map { array.getString(it) }
                    } ?: emptyList()

                    // Every element must be a JSON object, because getJSONObject throws
                    // JSONException for any other element, and that turns the whole result into
                    // null.
                    val adUuidRegexList = json.optJSONArray("ad_uuid_regex_list")?.let { array ->
                        (0 until array.length()).map { index ->
                            val regexObject = array.getJSONObject(index)
                            RefStringConfigAdNetworksDetails(regexObject)
                        }
                    } ?: emptyList()

                    // optJSONObject gives null for a missing key or for a value that is not an
                    // object, and that null goes straight to the detail constructor.
                    val adData = RefJsonConfigAdNetworksDetails(json.optJSONObject("ad_data"))
                    val pData = RefGenericConfigAdNetworksDetails(json.optJSONObject("p_data"))
                    val adUuid = RefGenericConfigAdNetworksDetails(json.optJSONObject("ad_uuid"))
                    val pUuid = RefGenericConfigAdNetworksDetails(json.optJSONObject("p_uuid"))
                    val webViewData = RefGenericConfigAdNetworksDetails(json.optJSONObject("wv"))
                    val a_dialog = RefGenericConfigAdNetworksDetails(json.optJSONObject("a_dialog"))
                    // The poller config is built through its own fromJSONObject factory rather
                    // than a constructor.
                    val adPollerConfig =
                        RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(json.optJSONObject("adpc"))
                    val ec_dialog =
                        RefGenericConfigAdNetworksDetails(json.optJSONObject("e_c_dialog"))
                    // All values are read before the instance is created, so a JSONException
                    // thrown partway through never leaves a half-filled config behind.
                    AdNetworkConfig3().apply {
                        this.setAdapters(adapters)
                        this.setAdUuidRegexList(adUuidRegexList)
                        this.setAdData(adData)
                        this.setPData(pData)
                        this.setAdUuid(adUuid)
                        this.setPUuid(pUuid)
                        this.setWebViewData(webViewData)
                        this.setADialog(a_dialog)
                        this.setAdPoller(adPollerConfig)
                        this.setEcDialog(ec_dialog)
                    }
                }
            } catch (e: JSONException) {
                // Only JSONException is caught here; any other exception thrown by the detail
                // classes reaches the caller.
                null
            }
        }
    }
}
