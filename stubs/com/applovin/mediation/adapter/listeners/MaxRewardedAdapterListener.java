// Stand-in for the AppLovin MAX SDK's MaxRewardedAdapterListener: how a network adapter tells MAX about its rewarded
// ad; the project's code tells it that the ad is hidden.
package com.applovin.mediation.adapter.listeners;

public interface MaxRewardedAdapterListener {
    void onRewardedAdHidden();
}
