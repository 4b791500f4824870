// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd: an interstitial of an ad unit, whose work its inner
// MaxFullscreenAdImpl does. It serves no ads from anywhere.
package com.applovin.mediation.ads;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final MaxFullscreenAdImpl fullscreenAd = new MaxFullscreenAdImpl();

    public MaxInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        fullscreenAd.setRevenueListener(revenueListener);
    }
}
