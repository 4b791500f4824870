package com.drateno.mas.nativeads;

import com.drateno.mas.ad.Yodo1MasAdValue;

/** Hears the revenue of each native-ad impression. */
public interface Yodo1MasNativeAdRevenueListener {
    /**
     * Called only while a listener is set. Setting one also turns native revenue reporting on.
     */
    void onNativedAdPayRevenue(Yodo1MasNativeAdView nativeAdView, Yodo1MasAdValue value);
}
