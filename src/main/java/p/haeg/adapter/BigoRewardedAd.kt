package p.haeg.adapter

import org.json.JSONObject

/**
 * Bigo rewarded config, the "rewarded" section of the Bigo config.
 */
class BigoRewardedAd(bigoObj: JSONObject?) : AdNetworkConfig6(bigoObj, "rewarded")
