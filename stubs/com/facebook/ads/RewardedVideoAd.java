// Stand-in for the Meta Audience Network SDK's RewardedVideoAd: a rewarded video of a placement. It serves no ads from
// anywhere.
package com.facebook.ads;

public class RewardedVideoAd implements Ad {
    private final String placementId;

    public RewardedVideoAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
