// Stand-in for the AppLovin MAX SDK's MaxAd: what the SDK tells about a loaded ad (its ad unit, the network and
// placement that served it, its revenue, size and, for a native ad, its assets). The SDK hands it to the listeners.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

public interface MaxAd {
    String getAdUnitId();

    String getCreativeId();

    String getAdReviewCreativeId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    double getRevenue();

    String getRevenuePrecision();

    String getDspName();

    String getDspId();

    AppLovinSdkUtils.Size getSize();

    /** Null unless the ad is a native ad. */
    MaxNativeAd getNativeAd();

    /** The networks that the ad request went through. */
    MaxAdWaterfallInfo getWaterfall();
}
