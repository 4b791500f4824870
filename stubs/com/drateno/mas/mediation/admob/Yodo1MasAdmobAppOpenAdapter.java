// Stand-in for AdMob's app-open adapter of the mediation layer, an adapter module outside this tree: it loads the
// app-open ad of an AdMob ad unit with the Mobile Ads SDK's AppOpenAd (its stand-in) and shows it. Yodo1MasAdMobAdapter
// makes it for the app-open ad units of its waterfall.
package com.drateno.mas.mediation.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class Yodo1MasAdmobAppOpenAdapter extends Yodo1MasAppOpenAdapterBase {

    private AppOpenAd appOpenAd;

    public Yodo1MasAdmobAppOpenAdapter(@NonNull Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isAppOpenAdLoaded() {
        return appOpenAd != null;
    }

    @Override
    public void loadAppOpenAdvert(@NonNull Activity activity) {
        super.loadAppOpenAdvert(activity);
        adLoadStartTimeStamp = System.currentTimeMillis();
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                ad.setFullScreenContentCallback(contentCallback);
                adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                        Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
                callbackLoad(adRequestResult);
            }
        };
        AppOpenAd.load(activity, getAdUnitId(), Yodo1MasAdMobAdapter.buildRequest(), loadCallback);
    }

    @Override
    public void showAppOpenAdvertFromActivity(@NonNull Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);
        if (isAppOpenAdLoaded()) appOpenAd.show(activity);
    }

    private final FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            callbackOpen();
        }

        @Override
        public void onAdClicked() {
            callbackClick();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            appOpenAd = null;
            callbackClose();
        }
    };
}
