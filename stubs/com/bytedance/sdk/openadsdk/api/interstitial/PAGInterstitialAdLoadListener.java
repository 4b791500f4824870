// Stand-in for the Pangle SDK's PAGInterstitialAdLoadListener: the outcome of an interstitial load.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd interstitialAd);

    void onError(int code, String message);
}
