package p.haeg.adapter

import org.json.JSONObject

/**
 * Reads the "interstitial" section of the AdMob config object.
 */
class AdMobInterstitialConfig(adMobObj: JSONObject?) :
    AdNetworkConfig4(adMobObj, "interstitial")
