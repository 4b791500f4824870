/*
 * Passes the given JSON and the fixed key "rewarded" to AdNetworkConfig4.
 */
package p.haeg.adapter

import org.json.JSONObject

class RewardedAdMobData(adMobObj: JSONObject?) : AdNetworkConfig4(adMobObj, "rewarded")
