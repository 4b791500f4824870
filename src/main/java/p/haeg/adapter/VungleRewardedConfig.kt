package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Vungle rewarded config, the "rewarded" section of the Vungle config: how to poll for the ad's
 * WebView ("wv_dpc", as in the Vungle banner and interstitial configs).
 */
class VungleRewardedConfig(vungleObj: JSONObject?) : BaseConfigModel(vungleObj, "rewarded") {

    lateinit var pollerConfig: RefDynamicPollerConfigAdNetworksDetails
        private set

    val dynamicWv: RefDynamicPollerConfigAdNetworksDetails
        get() = pollerConfig

    override fun initAllDetails() {
        super.initAllDetails()
        pollerConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(json?.optJSONObject("wv_dpc"))
    }
}
