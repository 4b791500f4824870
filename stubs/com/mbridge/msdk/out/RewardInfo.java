// Stand-in for the Mintegral SDK's RewardInfo: what a closed ad tells about the reward, i.e. whether the ad was
// watched to its end.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    public boolean isCompleteView() {
        return completeView;
    }
}
