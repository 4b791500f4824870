package com.drateno.mas.appopenad;

import com.drateno.mas.ad.Yodo1MasAdValue;

/** Hears the revenue of each app-open impression. */
public interface Yodo1MasAppOpenAdRevenueListener {
    /**
     * Called only while set on the ad; the value comes from the winning adapter.
     */
    void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd appOpenAd, Yodo1MasAdValue value);
}
