package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Vungle rewarded config, the "rewarded" section of the Vungle config: how to poll for the ad's
 * WebView ("wv_dpc", as in the Vungle banner and interstitial configs); the ad object's depth and
 * the other sections that the Vungle readers take from AdNetworkConfig6.
 */
class VungleRewardedConfig(vungleObj: JSONObject?) : AdNetworkConfig6(vungleObj, "rewarded") {

    lateinit var pollerConfig: RefDynamicPollerConfigAdNetworksDetails
        private set

    val dynamicWv: RefDynamicPollerConfigAdNetworksDetails
        get() = pollerConfig

    override fun initAllDetails() {
        super.initAllDetails()
        // A missing "wv_dpc" section passes null to fromJSONObject. Reading pollerConfig or
        // dynamicWv before initAllDetails has run throws, because the lateinit is unset.
        pollerConfig = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(json?.optJSONObject("wv_dpc"))
    }
}
