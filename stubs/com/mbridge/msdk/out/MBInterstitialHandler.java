// Stand-in for the Mintegral SDK's MBInterstitialHandler: an interstitial of the older kind. The project's code only
// sets its listener (and reads the one it holds by reflection); it serves no ads from anywhere.
package com.mbridge.msdk.out;

public class MBInterstitialHandler {
    private InterstitialListener interstitialListener;

    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }
}
