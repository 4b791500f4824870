// Stand-in for the Meta Audience Network SDK's InterstitialAdExtendedListener: every event of an interstitial, from
// its load to its activity's end, with those of a rewarded interstitial.
package com.facebook.ads;

public interface InterstitialAdExtendedListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onInterstitialDisplayed(Ad ad);

    void onLoggingImpression(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onInterstitialActivityDestroyed();

    void onRewardedAdCompleted();

    void onRewardedAdServerSucceeded();

    void onRewardedAdServerFailed();
}
