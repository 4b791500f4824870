package p.haeg.adapter

import org.json.JSONObject

/**
 * Banner variant of the AdMob parameters, bound to the "banner" section of the given JSON.
 */
class AdMobBannerParams(adMobObj: JSONObject?) :
    AdMobAdParams(adMobObj, "banner")
