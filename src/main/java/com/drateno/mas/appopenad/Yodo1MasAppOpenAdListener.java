/*
 * The callbacks of the app-open ad's load, show, close and click; both failure callbacks carry a
 * non-null error.
 */
package com.drateno.mas.appopenad;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

/** The events of the app-open ad. */
public interface Yodo1MasAppOpenAdListener {
    void onAppOpenAdLoaded(Yodo1MasAppOpenAd appOpenAd);

    void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd appOpenAd, @NonNull Yodo1MasError error);

    void onAppOpenAdOpened(Yodo1MasAppOpenAd appOpenAd);

    void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd appOpenAd, @NonNull Yodo1MasError error);

    void onAppOpenAdClosed(Yodo1MasAppOpenAd appOpenAd);

    void onAppOpenAdClicked(Yodo1MasAppOpenAd appOpenAd);
}
