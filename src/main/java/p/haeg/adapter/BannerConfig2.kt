/*
 * Reads the section found under getKey() in a config JSON object and turns each named sub-object
 * into a typed details holder stored in its own field. The init block first picks the JSON source
 * and then calls parseAll, which assigns every lateinit field. Each parseX method reads one short
 * key ("data", "alt_data", "ds", "crid", "wv", "g_obj", "m_obj", "ddpc") from that shared json. A
 * missing key passes null to the holder's constructor rather than failing.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class BannerConfig2(obj: JSONObject?) :
    BaseConfigModel(obj, "banner") {
    /**
     * parseAll assigns these seven lateinit fields from init, so they are set by the time the
     * constructor returns.
     */
    lateinit var data: RefJsonConfigAdNetworksDetails
    lateinit var alternativeData: RefJsonConfigAdNetworksDetails
    lateinit var dataSecond: RefStringConfigAdNetworksDetails
    lateinit var creativeId: RefJsonConfigAdNetworksDetails
    lateinit var webView: RefGenericConfigAdNetworksDetails
    lateinit var googleObject: RefJsonConfigAdNetworksDetails
    lateinit var maxObject: RefJsonConfigAdNetworksDetails
    /**
     * Unlike the other fields, this is nullable and takes whatever fromJSONObject returns for the
     * "ddpc" object, which may be missing.
     */
    var dynamicPollerConfig: RefDynamicPollerConfigAdNetworksDetails? = null

    /**
     * Starts as an empty object, so a null obj or a missing section leaves the parsers reading an
     * object with no keys.
     */
    private var json: JSONObject? = JSONObject()

    init {
        // If the key exists but does not map to a JSON object, optJSONObject returns null and json
        // becomes null; the safe calls in each parser then hand null to every constructor.
        if (obj?.has(getKey()) == true) {
            json = obj.optJSONObject(getKey())
        }
        // Must run after json is chosen, because every parser reads from it.
        parseAll()
    }


    fun parseAlternativeData() {
        val str = "alt_data"
        alternativeData = RefJsonConfigAdNetworksDetails(json?.optJSONObject(str))
    }


    fun parseCreativeId() {
        val str = "crid"
        creativeId = RefJsonConfigAdNetworksDetails(json?.optJSONObject(str))
    }


    fun parseData() {
        val str = "data"
        data = RefJsonConfigAdNetworksDetails(json?.optJSONObject(str))
    }


    fun parseDynamicPoller() {
        val str = "ddpc"
        val optJSONObject = json?.optJSONObject(str)
        dynamicPollerConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(optJSONObject)
    }


    fun parseDataSecond() {
        val str = "ds"
        dataSecond = RefStringConfigAdNetworksDetails(json?.optJSONObject(str))
    }


    fun parseGoogleObject() {
        val str = "g_obj"
        googleObject = RefJsonConfigAdNetworksDetails(json?.optJSONObject(str))
    }


    fun parseMaxObject() {
        val str = "m_obj"
        maxObject = RefJsonConfigAdNetworksDetails(json?.optJSONObject(str))
    }

    /**
     * Calling this again re-reads the current json and replaces all eight fields with new holder
     * objects.
     */
    fun parseAll() {
        parseData()
        parseAlternativeData()
        parseDataSecond()
        parseCreativeId()
        parseWebView()
        parseGoogleObject()
        parseMaxObject()
        parseDynamicPoller()
    }


    fun parseWebView() {
        val str = "wv"
        webView = RefGenericConfigAdNetworksDetails(json?.optJSONObject(str))
    }
}
