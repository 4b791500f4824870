/*
 * Callbacks that Yodo1MasInterstitialAd's notify methods invoke, each passing the interstitial
 * singleton; the two failure callbacks are declared to receive a non-null error.
 */
package com.drateno.mas.interstitial;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

/** The events of the interstitial ad. */
public interface Yodo1MasInterstitialAdListener {
    void onInterstitialAdLoaded(Yodo1MasInterstitialAd interstitialAd);

    void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd interstitialAd, @NonNull Yodo1MasError error);

    void onInterstitialAdOpened(Yodo1MasInterstitialAd interstitialAd);

    void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd interstitialAd, @NonNull Yodo1MasError error);

    void onInterstitialAdClosed(Yodo1MasInterstitialAd interstitialAd);

    void onInterstitialAdClicked(Yodo1MasInterstitialAd interstitialAd);
}
