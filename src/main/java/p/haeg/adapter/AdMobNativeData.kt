package p.haeg.adapter

import org.json.JSONObject

/**
 * AdMob specific fields for the Native ad format. Extends from [AdMobConfig].
 *
 *
 * @param adMobObj The corresponding AdMob object represented as a JSONObject.
 */
class AdMobNativeData(
    adMobObj: JSONObject?
) : AdMobConfig(adMobObj, "native")
