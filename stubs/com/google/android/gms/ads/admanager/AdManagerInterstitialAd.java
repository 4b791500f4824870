// Stand-in for the Google Mobile Ads SDK's AdManagerInterstitialAd: an Ad Manager interstitial, loaded and shown
// like InterstitialAd. It serves no ads from anywhere.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class AdManagerInterstitialAd extends InterstitialAd {

    private AdManagerInterstitialAd(Context context, String adUnitId, AdRequest adRequest) {
        super(context, adUnitId, adRequest);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        // Never fails; the SDK's load can report onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.onAdLoaded(new AdManagerInterstitialAd(context, adUnitId, adRequest)));
    }
}
