package p.haeg.adapter

import org.json.JSONObject

/**
 * AdMob specific fields for the Native ad format. Extends from [AdMobAdParams].
 *
 *
 * @param adMobObj The corresponding AdMob object represented as a JSONObject.
 */
class AdMobNativeData(
    adMobObj: JSONObject?
) : AdMobAdParams(adMobObj, "native")
