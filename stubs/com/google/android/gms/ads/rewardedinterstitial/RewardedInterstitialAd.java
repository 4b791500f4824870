// Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAd: load() makes the ad for an ad unit and hands it
// to the callback on the main thread; show() opens it in AdActivity (see FullScreenAd), and the listener given to
// show() earns the reward when the ad closes, before the dismissal. It serves no ads from anywhere.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd extends FullScreenAd {
    private final RewardItem rewardItem = new RewardItem();
    private OnUserEarnedRewardListener onUserEarnedRewardListener;

    private RewardedInterstitialAd(Context context, String adUnitId, AdRequest adRequest) {
        super(context, adUnitId, adRequest);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(
                () -> loadCallback.onAdLoaded(new RewardedInterstitialAd(context, adUnitId, adRequest)));
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        this.onUserEarnedRewardListener = onUserEarnedRewardListener;
        showInAdActivity(activity);
    }

    @Override
    protected void onBeforeDismissed() {
        if (onUserEarnedRewardListener != null) {
            onUserEarnedRewardListener.onUserEarnedReward(rewardItem);
        }
    }
}
