// Stand-in for the Pangle SDK's PAGNativeAd: a loaded native ad and its assets. It serves no ads from anywhere.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeAd {
    private final PAGNativeAdData nativeAdData;

    public PAGNativeAd(PAGNativeAdData nativeAdData) {
        this.nativeAdData = nativeAdData;
    }

    public PAGNativeAdData getNativeAdData() {
        return nativeAdData;
    }
}
