package com.drateno.mas.event

import com.drateno.mas.Yodo1Mas
import com.drateno.mas.ad.Yodo1MasAdValue
import com.drateno.mas.error.Yodo1MasError
import org.json.JSONObject

/**
 * An ad event for the game: its code (1001 opened, 1002 closed, 1003 loaded, 1004 failed to load, 1005 failed to
 * open, 1007 clicked, 2001 reward earned, 2002 revenue), the ad type's name, and the error or the revenue it carries.
 */
class Yodo1MasAdEvent private constructor(
    private val code: Int,
    private val adType: Yodo1Mas.AdType,
    private val error: Yodo1MasError?,
    private val value: Yodo1MasAdValue?
) {
    constructor(code: Int, adType: Yodo1Mas.AdType) : this(code, adType, null, null)

    constructor(code: Int, adType: Yodo1Mas.AdType, error: Yodo1MasError) : this(code, adType, error, null)

    constructor(code: Int, adType: Yodo1Mas.AdType, value: Yodo1MasAdValue) : this(code, adType, null, value)

    fun getJSONObject(): JSONObject {
        val json = JSONObject()
        json.put("code", code)
        json.put("type", adType.getName())
        if (error != null) json.put("error", error.getJsonObject())
        if (value != null) json.put("value", value.getJsonObject())
        return json
    }
}
