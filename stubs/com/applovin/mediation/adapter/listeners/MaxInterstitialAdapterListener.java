// Stand-in for the AppLovin MAX SDK's MaxInterstitialAdapterListener: how a network adapter tells MAX about its
// interstitial; the project's code tells it that the ad is hidden.
package com.applovin.mediation.adapter.listeners;

public interface MaxInterstitialAdapterListener {
    void onInterstitialAdHidden();
}
