package com.drateno.mas.interstitial;

import com.drateno.mas.ad.Yodo1MasAdValue;

/** Hears the revenue of each interstitial impression. */
public interface Yodo1MasInterstitialAdRevenueListener {
    /**
     * value is the adValue() of the adapter whose ad earned it.
     */
    void onInterstitialAdPayRevenue(Yodo1MasInterstitialAd interstitialAd, Yodo1MasAdValue value);
}
