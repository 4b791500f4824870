package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Config of one ad format of a network, from the format's section: how deep the ad object is
 * searched for ("obj") and how the search is polled until it succeeds ("dpc"; null when the
 * section has none, and then the search is not polled); as a FormatConfig, the same depth and the
 * markup field ("data") for the readers that cast it so.
 */
open class AdConfigWrapper(config: JSONObject?, adFormat: String?) : FormatConfig(config, adFormat) {

    lateinit var genericConfig: RefGenericConfigAdNetworksDetails
        private set

    /**
     * The poller config is read once, on first use; later changes to json are not seen.
     */
    private val pollerConfig: RefDynamicPollerConfigAdNetworksDetails? by lazy {
        // A section without "dpc" gives null, not an empty poller config.
        json?.optJSONObject("dpc")?.let { RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(it) }
    }

    /**
     * Same as [genericConfig].
     */
    fun getNetworkDetails(): RefGenericConfigAdNetworksDetails = genericConfig

    fun getDynamicPollerConfig(): RefDynamicPollerConfigAdNetworksDetails? = pollerConfig

    override fun initAllDetails() {
        super.initAllDetails()
        // This is set after the base init, so the FormatConfig sections are already read.
        genericConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
    }
}
