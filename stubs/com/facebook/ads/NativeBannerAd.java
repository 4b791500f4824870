// Stand-in for the Meta Audience Network SDK's NativeBannerAd: a native ad in banner form, of a placement. Its assets
// are left out: the project's code only tells it apart from a NativeAd. It serves no ads from anywhere.
package com.facebook.ads;

public class NativeBannerAd implements Ad {
    private final String placementId;

    public NativeBannerAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
