// Stand-in for the Unity LevelPlay SDK's LevelPlayRewardedAd: a rewarded ad of an ad unit. The project's code only
// reads its ad unit id; it serves no ads from anywhere.
package com.unity3d.mediation.rewarded;

public class LevelPlayRewardedAd {
    private final String adUnitId;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
