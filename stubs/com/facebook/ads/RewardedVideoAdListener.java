// Stand-in for the Meta Audience Network SDK's RewardedVideoAdListener: the events of a rewarded video, those of every
// ad and the end of the video.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
