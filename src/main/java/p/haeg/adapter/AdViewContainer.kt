package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Mintegral banner config, the "banner" section of the Mintegral config: dataDetails say where the
 * banner's creative sits inside the banner object ("data": the key that the creative's text holds,
 * its search depth).
 */
class AdViewContainer(mintegralObj: JSONObject?) : BaseConfigModel(mintegralObj, "banner") {

    lateinit var dataDetails: RefStringConfigAdNetworksDetails
        private set

    override fun initAllDetails() {
        super.initAllDetails()
        // A missing "data" section still yields details, so dataDetails is set once initAllDetails
        // has run.
        dataDetails = RefStringConfigAdNetworksDetails(json?.optJSONObject("data"))
    }
}
