package p.haeg.adapter

import org.json.JSONObject

/**
 * A Google rewarded interstitial config ("rewarded_interstitial" section), whose [refId] names the
 * ad object that holds the creative id.
 */
open class CreativeIdConfig(adMobObj: JSONObject?, refId: AdObjectType) :
    GamAdConfig(refId, adMobObj, "rewarded_interstitial")
