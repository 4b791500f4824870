package com.drateno.mas.helper

import com.drateno.mas.Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography

/**
 * The user's consent region, as the backend's configuration says ("is_eu": whether GDPR consent must be asked);
 * UNKNOWN until a configuration with that key has been read.
 */
class Yodo1MasRegionDetailHelper private constructor() {

    fun getConsentFlowUserGeography(): Yodo1MasConsentFlowUserGeography {
        val config = Yodo1MasHelper.getInstance().getConfig()
        // A missing key gives UNKNOWN, not OTHER, so "not yet told" stays apart from "not in the
        // EU".
        if (config == null || !config.has(KEY_IS_EU)) return Yodo1MasConsentFlowUserGeography.UNKNOWN
        // optBoolean counts only true or the string "true" as true; any other value reads as
        // OTHER.
        return if (config.optBoolean(KEY_IS_EU)) Yodo1MasConsentFlowUserGeography.GDPR else Yodo1MasConsentFlowUserGeography.OTHER
    }

    companion object {
        private const val KEY_IS_EU = "is_eu"
        private val INSTANCE = Yodo1MasRegionDetailHelper()

        @JvmStatic
        fun getInstance(): Yodo1MasRegionDetailHelper = INSTANCE
    }
}
