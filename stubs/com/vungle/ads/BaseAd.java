// Stand-in for the Vungle (Liftoff) SDK's BaseAd: what every ad of the SDK has, its placement and the creative it
// shows. It serves no ads from anywhere.
package com.vungle.ads;

public abstract class BaseAd {
    private final String placementId;
    private final String creativeId;

    protected BaseAd(String placementId, String creativeId) {
        this.placementId = placementId;
        this.creativeId = creativeId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
