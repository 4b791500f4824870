package com.moloco.sdk.publisher

/** The ad that a load or show callback is about, named by its [adUnitId]. */
data class MolocoAd(val adUnitId: String)

/** The [MolocoAd] that callbacks of the ad unit [adUnitId] are given. */
fun createAdInfo(adUnitId: String): MolocoAd = MolocoAd(adUnitId)
