package p.haeg.adapter

import org.json.JSONObject

/**
 * Moloco interstitial config, the "interstitial" section of the Moloco config.
 */
class MolocoMraidAdapter(molocoObj: JSONObject?) : AdNetworkConfig6(molocoObj, "interstitial")
