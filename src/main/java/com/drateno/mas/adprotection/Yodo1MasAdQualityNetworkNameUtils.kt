/*
 * Turns a network that the ad-quality SDK reports into the name the layer's own reports use. It
 * does this through a code that Yodo1MasNetworkNameUtils resolves.
 */
package com.drateno.mas.adprotection

import com.mibefen.sdk.engine.AdSdk
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils

/** The layer's display name of a network or mediation that the ad-quality SDK names; "" for none. */
object Yodo1MasAdQualityNetworkNameUtils {
    /**
     * Several SDK values share a code: MAX and APPLOVIN both give "applovin", and LEVELPLAY and
     * IRONSOURCE both give "ironsource", so each pair ends in the same display name.
     */
    private val ADVERT_CODES = mapOf(
        AdSdk.ADMOB to "admob",
        AdSdk.GAM to "gam_google",
        AdSdk.APPLOVIN to "applovin",
        AdSdk.MAX to "applovin",
        AdSdk.BID_MACHINE to "bidmachine",
        AdSdk.BIGO_ADS to "bigo",
        AdSdk.FACEBOOK to "facebook",
        AdSdk.FYBER to "fyber",
        AdSdk.INMOBI to "inmobi",
        AdSdk.IRONSOURCE to "ironsource",
        AdSdk.LEVELPLAY to "ironsource",
        AdSdk.MINTEGRAL to "mintegral",
        AdSdk.MOLOCO to "moloco",
        AdSdk.PANGLE to "pangle",
        AdSdk.UNITY to "unity",
        AdSdk.VUNGLE to "vungle",
        AdSdk.YANDEX to "yandex",
        AdSdk.CHARTBOOST to "chartboost"
    )

    @JvmStatic
    fun getNetworkDisplayName(adSdk: AdSdk?): String {
        if (adSdk == null || adSdk == AdSdk.NONE) return ""
        // A value missing from the map falls back to the SDK's own display name rather than to "",
        // so only null and NONE give an empty name.
        val code = ADVERT_CODES[adSdk] ?: return adSdk.displayName
        return Yodo1MasNetworkNameUtils.getNetworkName(code)
    }
}
