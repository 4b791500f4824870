// Stand-in for the Google Mobile Ads SDK's InterstitialAd: load() makes the ad for an ad unit and hands it to the
// callback on the main thread; show() opens it in AdActivity (see FullScreenAd). It serves no ads from anywhere.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    protected InterstitialAd(Context context, String adUnitId, AdRequest adRequest) {
        super(context, adUnitId, adRequest);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // Never fails; the SDK's load can report onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.onAdLoaded(new InterstitialAd(context, adUnitId, adRequest)));
    }

    public void show(Activity activity) {
        showInAdActivity(activity);
    }
}
