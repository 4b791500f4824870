// Stand-in for the AppLovin MAX SDK's MaxRewardedAd: a rewarded ad of an ad unit, whose work its inner
// MaxRewardedAdImpl does. It serves no ads from anywhere.
package com.applovin.mediation.ads;

import com.applovin.impl.mediation.ads.MaxRewardedAdImpl;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private final MaxRewardedAdImpl rewardedAd = new MaxRewardedAdImpl();

    public MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        rewardedAd.setRevenueListener(revenueListener);
    }
}
