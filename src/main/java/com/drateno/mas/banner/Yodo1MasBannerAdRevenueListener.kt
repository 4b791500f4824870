package com.drateno.mas.banner

import com.drateno.mas.ad.Yodo1MasAdValue

/** Hears the revenue of each banner impression. */
fun interface Yodo1MasBannerAdRevenueListener {
    /**
     * A fun interface, so a Kotlin lambda can be passed.
     */
    fun onBannerAdPayRevenue(bannerAdView: Yodo1MasBannerAdView, value: Yodo1MasAdValue)
}
