// Stand-in for the Yandex Mobile Ads SDK's AdInfo: what a loaded ad tells about itself, here its ad unit.
package com.yandex.mobile.ads.common;

public class AdInfo {
    private final String adUnitId;

    public AdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
