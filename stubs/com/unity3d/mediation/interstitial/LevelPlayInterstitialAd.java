// Stand-in for the Unity LevelPlay SDK's LevelPlayInterstitialAd: an interstitial of an ad unit. The project's code
// only reads its ad unit id; it serves no ads from anywhere.
package com.unity3d.mediation.interstitial;

public class LevelPlayInterstitialAd {
    private final String adUnitId;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
