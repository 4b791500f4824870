// Stand-in for the Pangle SDK's PAGRewardItem: the amount and name of what a rewarded ad gives.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
    private final int rewardAmount;
    private final String rewardName;

    public PAGRewardItem(int rewardAmount, String rewardName) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    @Override
    public String toString() {
        return "PAGRewardItem{rewardAmount=" + rewardAmount + ", rewardName='" + rewardName + "'}";
    }
}
