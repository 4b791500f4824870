// Stand-in for the Life360 ads SDK's Life360BannerViewListener: the events of a BannerView, with the SDK's own
// event for an ad that it served itself.
package com.life360.ads.api.rendering.listeners;

import com.life360.ads.api.exceptions.AdException;
import com.life360.ads.api.rendering.BannerView;

public interface Life360BannerViewListener {
    void onAdLoaded(BannerView bannerView);

    void onLife360AdLoaded(BannerView bannerView);

    void onAdDisplayed(BannerView bannerView);

    void onAdFailed(BannerView bannerView, AdException exception);

    void onAdClicked(BannerView bannerView);

    void onAdClosed(BannerView bannerView);
}
