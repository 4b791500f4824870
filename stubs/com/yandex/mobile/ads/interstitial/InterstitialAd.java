// Stand-in for the Yandex Mobile Ads SDK's InterstitialAd: a loaded interstitial of an ad unit. Showing it tells its
// event listener, on the main thread, that it was shown and made an impression. It serves no ads from anywhere.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdInfo;
import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {
    private final AdInfo adInfo;
    private InterstitialAdEventListener adEventListener;

    public InterstitialAd(String adUnitId) {
        this.adInfo = new AdInfo(adUnitId);
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdEventListener(InterstitialAdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    /**
     * The activity is ignored in this stub, unlike the real SDK, which shows the ad in it.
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
