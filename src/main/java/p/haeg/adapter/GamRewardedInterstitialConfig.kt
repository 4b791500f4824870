package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Creative ID config keyed by the GAM rewarded interstitial reference id; beside it, as in the AdMob
 * rewarded interstitial config (GamAdObject), how the viewability tracker polls the shown ad
 * ("epdpc"), the search depths of the ad object it follows ("obj") and those of the ad's WebView
 * ("wv").
 */
class GamRewardedInterstitialConfig(
    adMobObj: JSONObject?
) : CreativeIdConfig(adMobObj, AdObjectType.GAM_REWARDED_INTERSTITIAL_CID) {

    fun trackingConfig(): RefDynamicPollerConfigAdNetworksDetails? =
        RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(config.optJSONObject("epdpc"))

    fun mediationConfig(): RefGenericConfigAdNetworksDetails =
        RefGenericConfigAdNetworksDetails(config.optJSONObject("obj"))

    fun genericConfigDetails(): RefGenericConfigAdNetworksDetails =
        RefGenericConfigAdNetworksDetails(config.optJSONObject("wv"))
}
