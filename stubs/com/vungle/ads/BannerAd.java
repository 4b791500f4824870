// Stand-in for the Vungle (Liftoff) SDK's BannerAd: a banner ad (see BaseAd) and the view that shows it.
package com.vungle.ads;

import android.content.Context;

public class BannerAd extends BaseAd {
    private final BannerView bannerView;

    public BannerAd(Context context, String placementId, String creativeId) {
        super(placementId, creativeId);
        this.bannerView = new BannerView(context);
    }

    public BannerView getBannerView() {
        return bannerView;
    }
}
