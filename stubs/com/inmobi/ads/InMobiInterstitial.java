// Stand-in for the InMobi SDK's InMobiInterstitial: an interstitial and the listener of its events. The project's
// code only sets the listener (and reads the one it holds by reflection); it serves no ads from anywhere.
package com.inmobi.ads;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    private InterstitialAdEventListener listener;

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }
}
