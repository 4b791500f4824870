package p.haeg.adapter

import org.json.JSONObject

/**
 * Creative ID config keyed by the GAM rewarded interstitial reference id.
 */
class GamRewardedInterstitialConfig(
    adMobObj: JSONObject?
) : CreativeIdConfig(adMobObj, AdObjectType.GAM_REWARDED_INTERSTITIAL_CID) {
}
