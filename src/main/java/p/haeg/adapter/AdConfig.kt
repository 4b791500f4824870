package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Config of one ad format of a network, read from the format's section: the WebView ("wv"), the ad
 * object ("obj") and the markup field ("data"). reset rebuilds everything from the section;
 * subclasses add their sections in parse or reset, after calling super.
 */
abstract class AdConfig(config: JSONObject?, adFormat: String?) : BaseConfigModel(config, adFormat) {

    /**
     * Search depth for the ad's WebView.
     */
    lateinit var details: RefGenericConfigAdNetworksDetails

    /**
     * Search depth for the ad object.
     */
    lateinit var genericDetails: RefGenericConfigAdNetworksDetails

    /**
     * The map field that holds the ad's markup.
     */
    lateinit var bidMachineConfig: RefStringConfigAdNetworksDetails

    /**
     * The format's section; null when the network's config has none.
     */
    val configObject: JSONObject?
        get() = json

    /**
     * This returns the same section as configObject.
     */
    fun getJson(): JSONObject? = json

    override fun initAllDetails() {
        super.initAllDetails()
        // First load goes through reset, so a subclass's reset or parse override also runs at
        // init.
        reset()
    }

    open fun reset() {
        // This replaces all three details objects rather than updating the ones already held.
        parse()
    }

    open fun parse() {
        // A missing section gives details built from null, so the lateinit fields are always set
        // after parse.
        details = RefGenericConfigAdNetworksDetails(json?.optJSONObject("wv"))
        genericDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
        bidMachineConfig = RefStringConfigAdNetworksDetails(json?.optJSONObject("data"))
    }
}
