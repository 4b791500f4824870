// Stand-in for the Pangle SDK's PAGRewardedAdLoadListener: the outcome of a rewarded ad load.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onAdLoaded(PAGRewardedAd rewardedAd);

    void onError(int code, String message);
}
