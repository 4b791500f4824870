package com.drateno.mas.utils

/**
 * The display name of a network from its advert code ("admob", "mintegral", ...) or from the source name that a
 * mediation reports; a name it does not know is returned as it is, null as "".
 */
object Yodo1MasNetworkNameUtils {
    /**
     * Keys must be lower case, because the lookup lower-cases the code first.
     */
    private val DISPLAY_NAMES = mapOf(
        "admob" to "AdMob",
        "gam_google" to "Google Ad Manager",
        "applovin" to "AppLovin",
        "bidmachine" to "BidMachine",
        "bigo" to "BIGO Ads",
        "chartboost" to "Chartboost",
        "facebook" to "Meta Audience Network",
        "fyber" to "DT Exchange",
        "inmobi" to "InMobi",
        "ironsource" to "ironSource",
        "mintegral" to "Mintegral",
        "moloco" to "Moloco",
        "pangle" to "Pangle",
        "unity" to "Unity Ads",
        "vungle" to "Liftoff Monetize",
        "yandex" to "Yandex"
    )

    @JvmStatic
    fun getNetworkName(advertCode: String?): String {
        if (advertCode == null) return ""
        // The lookup ignores case and, through Kotlin's lowercase(), the locale: "AdMob" and
        // "ADMOB" both give "AdMob". An unknown code comes back with its case unchanged.
        return DISPLAY_NAMES[advertCode.lowercase()] ?: advertCode
    }
}
