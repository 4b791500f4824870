package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Amazon banner config, the "banner" section of the Amazon config: how to poll for the creative
 * id ("dpc"), and the search depths of the MAX ad view's adapter listener ("m_l") and of the APS
 * ads inside it ("aps_l"); as an AmazonBidConfig, where the bid id sits ("bid"), which the UAN
 * adapter reads of any Amazon format.
 */
class AmazonBannerConfig(amazonObj: JSONObject?) : AmazonBidConfig(amazonObj, "banner") {

    /**
     * These are set only by initAllDetails; a getter called before that throws.
     */
    private lateinit var pollerDetails: RefDynamicPollerConfigAdNetworksDetails
    private lateinit var maxListenerConfig: RefGenericConfigAdNetworksDetails
    private lateinit var apsAdListConfig: RefGenericConfigAdNetworksDetails

    fun getPollerDetails(): RefDynamicPollerConfigAdNetworksDetails = pollerDetails

    fun getMaxListenerConfig(): RefGenericConfigAdNetworksDetails = maxListenerConfig

    fun getApsAdListConfig(): RefGenericConfigAdNetworksDetails = apsAdListConfig

    override fun initAllDetails() {
        // The base model's details are set before this format's own.
        super.initAllDetails()
        pollerDetails = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(json?.optJSONObject("dpc"))
        // A missing "m_l" or "aps_l" section still gives a details object, built from null.
        maxListenerConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("m_l"))
        apsAdListConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("aps_l"))
    }
}
