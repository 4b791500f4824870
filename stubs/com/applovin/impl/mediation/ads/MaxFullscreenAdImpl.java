// Stand-in for the AppLovin MAX SDK's MaxFullscreenAdImpl: the inner part of a full-screen ad that the public ad
// object (MaxInterstitialAd) hands its work to; it holds the ad's revenue listener (the project's code reads the
// field "revenueListener" by reflection).
package com.applovin.impl.mediation.ads;

import com.applovin.mediation.MaxAdRevenueListener;

public class MaxFullscreenAdImpl {
    private MaxAdRevenueListener revenueListener;

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }
}
