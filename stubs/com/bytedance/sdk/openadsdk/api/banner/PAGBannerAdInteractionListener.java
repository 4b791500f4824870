// Stand-in for the Pangle SDK's PAGBannerAdInteractionListener: the events of a shown banner.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
