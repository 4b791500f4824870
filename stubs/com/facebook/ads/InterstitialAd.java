// Stand-in for the Meta Audience Network SDK's InterstitialAd: an interstitial of a placement. It serves no ads from
// anywhere.
package com.facebook.ads;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
