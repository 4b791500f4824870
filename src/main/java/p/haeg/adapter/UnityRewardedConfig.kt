package p.haeg.adapter

import org.json.JSONObject

/**
 * Unity rewarded config, the "rewarded" section of the Unity config.
 */
class UnityRewardedConfig(unityObj: JSONObject?) : UnityConfig(unityObj, "rewarded")
