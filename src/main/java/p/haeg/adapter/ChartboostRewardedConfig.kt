package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Chartboost rewarded config, the "rewarded" section of the Chartboost config: the search depths
 * of the ad's WebView ("wv").
 */
class ChartboostRewardedConfig(chartboostObj: JSONObject?) : BaseConfigModel(chartboostObj, "rewarded") {

    /**
     * Readable anywhere but set only in initAllDetails; reading it earlier throws.
     */
    lateinit var webViewDetails: RefGenericConfigAdNetworksDetails
        private set

    override fun initAllDetails() {
        super.initAllDetails()
        webViewDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("wv"))
    }
}
