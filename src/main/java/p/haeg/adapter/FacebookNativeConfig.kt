package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Audience Network native config, the "native" section of the Facebook config: where the native
 * ad's JSON sits in the ad object ("j_data": methods, keys and depth).
 */
class FacebookNativeConfig(facebookObj: JSONObject?) : BaseConfigModel(facebookObj, "native") {

    /**
     * Set only in initAllDetails; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var jsonConfig: RefJsonConfigAdNetworksDetails
        private set

    override fun initAllDetails() {
        super.initAllDetails()
        // A missing "j_data" object gives the details null.
        jsonConfig = RefJsonConfigAdNetworksDetails(json?.optJSONObject("j_data"))
    }
}
