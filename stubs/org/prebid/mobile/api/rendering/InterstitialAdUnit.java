// Stand-in for the Prebid Mobile SDK's InterstitialAdUnit: an interstitial of a Prebid ad unit (its config id), with the
// listener of its events. It serves no ads from anywhere.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener;

public class InterstitialAdUnit {
    private final String configId;
    private InterstitialAdUnitListener listener;

    public InterstitialAdUnit(String configId) {
        this.configId = configId;
    }

    public void setInterstitialAdUnitListener(InterstitialAdUnitListener listener) {
        // Kept but never called here; Prebid's unit reports its ad events to it.
        this.listener = listener;
    }
}
