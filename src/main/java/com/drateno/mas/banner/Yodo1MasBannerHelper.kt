package com.drateno.mas.banner

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.drateno.mas.Yodo1Mas
import com.drateno.mas.error.Yodo1MasError
import com.drateno.mas.helper.Yodo1MasHelper
import com.drateno.mas.helper.model.Yodo1MasBannerConfig

/**
 * Loads the ad of a banner view through the banner adapters of the initialised networks that have banner ad units,
 * one unit after another until one loads; the loaded banner's view goes into the banner view. Before initialisation
 * a load ends in the not-initialised error (-500000), and where no network makes a banner adapter in the no-adapter
 * error (-600001); the view's listener hears it on the main thread.
 */
class Yodo1MasBannerHelper(private val bannerAdView: Yodo1MasBannerAdView) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val adapters = ArrayList<Yodo1MasBannerAdapterBase>()
    private var current = 0
    private var config: Yodo1MasBannerConfig? = null

    fun loadBanner(config: Yodo1MasBannerConfig) {
        if (!Yodo1MasHelper.getInstance().isInit()) {
            mainHandler.post { a(this, config, Yodo1MasError(-500000, "The SDK was not initialized")) }
            return
        }
        destroy()
        this.config = config
        for (network in Yodo1MasHelper.getInstance().adapters) {
            for (adId in Yodo1MasHelper.getInstance().getAdIds(Yodo1Mas.AdType.Banner, network.advertCode)) {
                val adapter = network.createAdAdapter(Yodo1Mas.AdType.Banner, adId) as? Yodo1MasBannerAdapterBase
                    ?: continue
                adapter.sdkVersion = network.getSDKVersion()
                adapter.bannerHelper = this
                adapters.add(adapter)
            }
        }
        if (adapters.isEmpty()) {
            mainHandler.post { a(this, config, Yodo1MasError(-600001, "ad adapters is null")) }
            return
        }
        adapters[0].loadBannerAdvert(bannerAdView.context as Activity, config)
    }

    fun onAdapterLoaded(adapter: Yodo1MasBannerAdapterBase) {
        if (adapters.getOrNull(current) === adapter) bannerAdView.notifyLoaded(adapter.bannerView)
    }

    fun onAdapterPayRevenue(adapter: Yodo1MasBannerAdapterBase) {
        bannerAdView.notifyPayRevenue(adapter)
    }

    /** A failed unit makes way for the next one; after the last the load has failed. */
    fun onAdapterLoadFailed(adapter: Yodo1MasBannerAdapterBase, error: Yodo1MasError) {
        if (adapters.getOrNull(current) !== adapter) return
        if (++current < adapters.size) {
            adapters[current].loadBannerAdvert(bannerAdView.context as Activity, config!!)
        } else {
            a(this, config!!, error)
        }
    }

    /** Lets go of the adapters of the last load. */
    fun destroy() {
        adapters.forEach { it.destroy() }
        adapters.clear()
        current = 0
    }

    companion object {
        /** The failed load of a banner configuration, told to the view's listener. */
        @JvmStatic
        fun a(helper: Yodo1MasBannerHelper, config: Yodo1MasBannerConfig, error: Yodo1MasError) {
            helper.bannerAdView.notifyLoadFailed(error)
        }
    }
}
