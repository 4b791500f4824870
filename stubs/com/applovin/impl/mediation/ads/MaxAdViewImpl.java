// Stand-in for the AppLovin MAX SDK's MaxAdViewImpl: the inner part of a banner that MaxAdView hands its work to; it
// holds the banner's listener (the project's code reads the field "adListener" by reflection).
package com.applovin.impl.mediation.ads;

import com.applovin.mediation.MaxAdListener;

public class MaxAdViewImpl {
    private MaxAdListener adListener;

    public void setListener(MaxAdListener adListener) {
        this.adListener = adListener;
    }
}
