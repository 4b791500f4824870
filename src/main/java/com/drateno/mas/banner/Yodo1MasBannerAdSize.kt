package com.drateno.mas.banner

/**
 * Banner sizes, with the value the game sends and the size in dp (SmartBanner and AdaptiveBanner take the screen's
 * width, see Yodo1MasBannerUtil).
 */
enum class Yodo1MasBannerAdSize(val value: Int, val widthDp: Int, val heightDp: Int) {
    Banner(0, 320, 50),
    LargeBanner(1, 320, 100),
    IABMediumRectangle(2, 300, 250),
    SmartBanner(3, 0, 50),
    AdaptiveBanner(4, 0, 0);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): Yodo1MasBannerAdSize = values().firstOrNull { it.value == value } ?: Banner
    }
}
