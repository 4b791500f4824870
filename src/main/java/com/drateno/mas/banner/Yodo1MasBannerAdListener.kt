/*
 * The callbacks of a banner view's load, show, close and click; both failure callbacks carry the
 * error.
 */
package com.drateno.mas.banner

import com.drateno.mas.error.Yodo1MasError

/** The events of a banner. */
interface Yodo1MasBannerAdListener {
    fun onBannerAdLoaded(bannerAdView: Yodo1MasBannerAdView)

    fun onBannerAdFailedToLoad(bannerAdView: Yodo1MasBannerAdView, error: Yodo1MasError)

    fun onBannerAdOpened(bannerAdView: Yodo1MasBannerAdView)

    fun onBannerAdFailedToOpen(bannerAdView: Yodo1MasBannerAdView, error: Yodo1MasError)

    fun onBannerAdClosed(bannerAdView: Yodo1MasBannerAdView)

    fun onBannerAdClicked(bannerAdView: Yodo1MasBannerAdView)
}
