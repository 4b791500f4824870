// Stand-in for the Meta Audience Network SDK's NativeAd: a native ad of a placement. Its assets are left out: the
// project's code reads only its placement. It serves no ads from anywhere.
package com.facebook.ads;

public class NativeAd implements Ad {
    private final String placementId;

    public NativeAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
