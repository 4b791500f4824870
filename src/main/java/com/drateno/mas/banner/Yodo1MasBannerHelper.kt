package com.drateno.mas.banner

import android.os.Handler
import android.os.Looper
import com.drateno.mas.error.Yodo1MasError
import com.drateno.mas.helper.Yodo1MasHelper
import com.drateno.mas.helper.model.Yodo1MasBannerConfig

/**
 * Loads the ad of a banner view. None of the network adapters in this program serves banners, so after
 * initialisation a load ends in the no-adapter error (-600001), before it in the not-initialised error (-500000);
 * the view's listener hears it on the main thread.
 */
class Yodo1MasBannerHelper(private val bannerAdView: Yodo1MasBannerAdView) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadBanner(config: Yodo1MasBannerConfig) {
        val error = if (!Yodo1MasHelper.getInstance().isInit()) {
            Yodo1MasError(-500000, "The SDK was not initialized")
        } else {
            Yodo1MasError(-600001, "ad adapters is null")
        }
        mainHandler.post { a(this, config, error) }
    }

    companion object {
        /** The failed load of a banner configuration, told to the view's listener. */
        @JvmStatic
        fun a(helper: Yodo1MasBannerHelper, config: Yodo1MasBannerConfig, error: Yodo1MasError) {
            helper.bannerAdView.notifyLoadFailed(error)
        }
    }
}
