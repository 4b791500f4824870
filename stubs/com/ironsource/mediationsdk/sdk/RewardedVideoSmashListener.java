// Stand-in for the ironSource SDK's RewardedVideoSmashListener: how a network's rewarded video tells the mediation
// about its events; the project's code tells it that the reward is earned.
package com.ironsource.mediationsdk.sdk;

public interface RewardedVideoSmashListener {
    void onRewardedVideoAdRewarded();
}
