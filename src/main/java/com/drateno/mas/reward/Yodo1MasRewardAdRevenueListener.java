package com.drateno.mas.reward;

import com.drateno.mas.ad.Yodo1MasAdValue;

/** Hears the revenue of each rewarded-ad impression. */
public interface Yodo1MasRewardAdRevenueListener {
    /**
     * Called only while a listener is set. Setting one also turns reward revenue reporting on.
     */
    void onRewardAdPayRevenue(Yodo1MasRewardAd rewardAd, Yodo1MasAdValue value);
}
