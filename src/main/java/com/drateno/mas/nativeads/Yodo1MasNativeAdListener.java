/*
 * Callbacks from Yodo1MasNativeAdView to the game: its ad loaded, its load failed with an error,
 * or its ad was clicked.
 */
package com.drateno.mas.nativeads;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

/** The events of a native ad view. */
public interface Yodo1MasNativeAdListener {
    void onNativeAdLoaded(Yodo1MasNativeAdView nativeAdView);

    void onNativeAdFailedToLoad(Yodo1MasNativeAdView nativeAdView, @NonNull Yodo1MasError error);

    void onNativeAdClicked(Yodo1MasNativeAdView nativeAdView);
}
