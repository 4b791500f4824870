// Stand-in for the Pangle SDK's PAGBannerAdLoadListener: the outcome of a banner load.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener {
    void onAdLoaded(PAGBannerAd bannerAd);

    void onError(int code, String message);
}
