package com.mibefen.sdk.engine.mediators.adcolony.banner

import android.view.ViewGroup
import com.adcolony.sdk.AdColonyAdView

/**
 * The app's container of an AdColony banner, added with the app's banner listener
 * (MibeFen.addBannerView); the SDK puts the loaded banner view here.
 */
open class AdColonyBannerWrapper(val container: ViewGroup) {
    /**
     * Null until the SDK has put a loaded banner view here.
     */
    var adColonyAdView: AdColonyAdView? = null
}
