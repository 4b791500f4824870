// Stand-in for the Meta Audience Network SDK's Ad: what every ad of the SDK is, an ad of a placement.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
