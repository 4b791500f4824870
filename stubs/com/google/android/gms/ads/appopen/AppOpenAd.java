// Stand-in for the Google Mobile Ads SDK's AppOpenAd: load() makes the ad for an ad unit and hands it to the
// callback on the main thread; show() opens it in AdActivity (see FullScreenAd). It serves no ads from anywhere.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {

    protected AppOpenAd(Context context, String adUnitId, AdRequest adRequest) {
        super(context, adUnitId, adRequest);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAdLoadCallback loadCallback) {
        // Never fails; the SDK's load can report onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.onAdLoaded(new AppOpenAd(context, adUnitId, adRequest)));
    }

    public void show(Activity activity) {
        showInAdActivity(activity);
    }

    /** The result of load(). */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
