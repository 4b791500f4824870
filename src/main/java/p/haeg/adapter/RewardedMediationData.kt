package p.haeg.adapter

import org.json.JSONObject

/**
 * Passes the JSON to AdConfigWrapper together with the section key "rewarded".
 */
class RewardedMediationData(obj: JSONObject?) : AdConfigWrapper(
    obj, "rewarded"
)
