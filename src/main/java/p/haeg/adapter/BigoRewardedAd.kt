package p.haeg.adapter

import org.json.JSONObject

/**
 * Bigo rewarded config, the "rewarded" section of the Bigo config, read as the interstitial one is.
 */
class BigoRewardedAd(bigoObj: JSONObject?) : AdNetworkConfig(bigoObj, "rewarded")

/** The web view and ad object depths under the property names that the rewarded controllers read. */
val BigoRewardedAd.wvConfig get() = getWvConfig()
/**
 * Each read calls the getter again; nothing is cached in these properties.
 */
val BigoRewardedAd.objConfig get() = getObjConfig()
