// Stand-in for the Yandex Mobile Ads SDK's RewardedAd: a loaded rewarded ad of an ad unit. Showing it tells its event
// listener, on the main thread, that it was shown and made an impression. It serves no ads from anywhere.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdInfo;
import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {
    private final AdInfo adInfo;
    private RewardedAdEventListener adEventListener;

    public RewardedAd(String adUnitId) {
        this.adInfo = new AdInfo(adUnitId);
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdEventListener(RewardedAdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    /**
     * The activity is ignored and onRewarded is never called, unlike the real SDK.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adEventListener != null) {
                adEventListener.onAdShown();
                adEventListener.onAdImpression(new ImpressionData());
            }
        });
    }
}
