package com.drateno.mas.banner

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.drateno.mas.Yodo1Mas
import com.drateno.mas.analytics.Yodo1MasDataAnalytics
import com.drateno.mas.error.Yodo1MasError
import com.drateno.mas.helper.model.Yodo1MasBannerConfig

/**
 * A banner: a view that the game places on its screen (Yodo1MasBannerUtil) and that shows the banner ad it loads.
 * Its size, placement and custom data apply to the next load.
 */
class Yodo1MasBannerAdView(activity: Activity) : FrameLayout(activity) {
    var adSize: Yodo1MasBannerAdSize = Yodo1MasBannerAdSize.Banner
    private var adPlacement: String? = null
    private var adCustomData: String? = null
    private var adListener: Yodo1MasBannerAdListener? = null
    private var adRevenueListener: Yodo1MasBannerAdRevenueListener? = null
    private val bannerHelper = Yodo1MasBannerHelper(this)

    fun setAdPlacement(placement: String) {
        adPlacement = placement
    }

    fun setAdCustomData(customData: String) {
        adCustomData = customData
    }

    fun setAdListener(listener: Yodo1MasBannerAdListener?) {
        adListener = listener
    }

    fun setAdRevenueListener(listener: Yodo1MasBannerAdRevenueListener?) {
        adRevenueListener = listener
        Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Banner, listener != null)
    }

    fun loadAd() {
        bannerHelper.loadBanner(Yodo1MasBannerConfig(adSize, adPlacement, adCustomData))
    }

    /** The loaded banner's view takes the place of the last one. */
    internal fun notifyLoaded(adView: View?) {
        removeAllViews()
        if (adView != null) addView(adView)
        adListener?.onBannerAdLoaded(this)
    }

    internal fun notifyLoadFailed(error: Yodo1MasError) {
        adListener?.onBannerAdFailedToLoad(this, error)
    }

    internal fun notifyPayRevenue(adapter: Yodo1MasBannerAdapterBase) {
        adRevenueListener?.onBannerAdPayRevenue(this, adapter.adValue())
    }

    /** Lets go of the ad and the listeners; the view cannot be loaded again. */
    fun destroy() {
        bannerHelper.destroy()
        removeAllViews()
        adListener = null
        adRevenueListener = null
    }
}
