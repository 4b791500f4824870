package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Amazon config of one format, the format's section of the Amazon config: where the bid id sits in
 * the ad's data ("bid": its key and length). Null details when the section names none.
 */
open class AmazonBidConfig(amazonObj: JSONObject?, adFormat: String) : BaseConfigModel(amazonObj, adFormat) {

    /**
     * Read on the first getDetails, after the base model holds its json. A missing "bid" section
     * gives null rather than empty details.
     */
    private val bidDetails: RefStringConfigAdNetworksDetails? by lazy {
        json?.optJSONObject("bid")?.let { RefStringConfigAdNetworksDetails(it) }
    }

    fun getDetails(): RefStringConfigAdNetworksDetails? = bidDetails
}
