package com.drateno.mas.utils

/** Revenue rules by advert code. */
object Yodo1MasAdUtil {
    /** The mediations, which report each impression's revenue themselves once the ad is shown. */
    private val MEDIATION_CODES = setOf("APPLOVIN", "ADMOB", "IRONSOURCE")

    /**
     * A network that the layer calls directly reports no revenue of its own: its revenue (from the waterfall's price)
     * is reported when the ad is about to be shown. Mediations report theirs after the show.
     */
    @JvmStatic
    fun shouldCallbackPayRevenueBeforeShow(advertCode: String?): Boolean = advertCode !in MEDIATION_CODES
}
