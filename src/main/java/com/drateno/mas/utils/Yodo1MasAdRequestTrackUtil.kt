package com.drateno.mas.utils

import com.drateno.mas.Yodo1Mas
import com.drateno.mas.analytics.Yodo1MasPropertyKey
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo
import org.json.JSONObject

/** Request results of the networks that the layer calls directly (its own mediation, DRATENO). */
object Yodo1MasAdRequestTrackUtil {
    private const val MEDIATION_NAME = "DRATENO"

    /** One network's request, a waterfall of one entry: success or the network's error code and message. */
    @JvmStatic
    fun getYodo1MediationAdRequestResult(
        adType: Yodo1Mas.AdType,
        advertCode: String?,
        unitId: String?,
        success: Boolean,
        duration: Long,
        errorCode: String?,
        errorMessage: String?
    ): Yodo1MasAdRequestResultInfo {
        val info = Yodo1MasAdRequestResultInfo()
        info.mediationName = MEDIATION_NAME
        info.adCurrentMediation = MEDIATION_NAME
        // A null code becomes "" here. In the entry below, JSONObject.put with null removes the
        // key, so "network" is then left out.
        info.adCurrentSource = advertCode ?: ""
        info.duration = duration
        val entry = JSONObject()
        entry.put(Yodo1MasPropertyKey.AD_TYPE, adType.getName())
        entry.put("network", advertCode)
        entry.put("unitId", unitId)
        entry.put(Yodo1MasPropertyKey.RESULT, if (success) "success" else "fail")
        entry.put(Yodo1MasPropertyKey.DURATION, duration)
        // Error fields are written only for failures; a null code or message leaves its key out.
        if (!success) {
            entry.put(Yodo1MasPropertyKey.ERROR_CODE, errorCode)
            entry.put(Yodo1MasPropertyKey.ERROR_MESSAGE, errorMessage)
        }
        info.waterfallInfoList.add(entry)
        return info
    }
}
