package com.drateno.mas.helper.model

import com.drateno.mas.banner.Yodo1MasBannerAdSize

/** What a banner load asks for: its size, placement and the app's custom data. */
class Yodo1MasBannerConfig(
    val adSize: Yodo1MasBannerAdSize,
    val placement: String?,
    val customData: String?
)
