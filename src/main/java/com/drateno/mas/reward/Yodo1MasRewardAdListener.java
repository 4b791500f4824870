/*
 * Callbacks of the single rewarded ad: the load result, an open or a failed open, the reward
 * earned, a close and a click. Each one passes that ad.
 */
package com.drateno.mas.reward;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

/** The events of the reward ad. */
public interface Yodo1MasRewardAdListener {
    void onRewardAdLoaded(Yodo1MasRewardAd rewardAd);

    void onRewardAdFailedToLoad(Yodo1MasRewardAd rewardAd, @NonNull Yodo1MasError error);

    void onRewardAdOpened(Yodo1MasRewardAd rewardAd);

    void onRewardAdFailedToOpen(Yodo1MasRewardAd rewardAd, @NonNull Yodo1MasError error);

    void onRewardAdEarned(Yodo1MasRewardAd rewardAd);

    void onRewardAdClosed(Yodo1MasRewardAd rewardAd);

    void onRewardAdClicked(Yodo1MasRewardAd rewardAd);
}
