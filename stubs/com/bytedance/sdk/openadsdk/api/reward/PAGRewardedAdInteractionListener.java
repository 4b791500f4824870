// Stand-in for the Pangle SDK's PAGRewardedAdInteractionListener: the events of a shown rewarded ad, and whether the
// user earned its reward.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem rewardItem);

    void onUserEarnedRewardFail(int code, String message);
}
