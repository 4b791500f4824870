// Stand-in for AdMob's banner adapter of the mediation layer, an adapter module outside this tree: it loads the banner
// of an AdMob ad unit, at the configured size, into the Mobile Ads SDK's AdView (its stand-in), and reports the revenue
// of each of its paid events. Yodo1MasAdMobAdapter makes it for the banner ad units of its waterfall.
package com.drateno.mas.mediation.admob;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasBannerUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;

public class Yodo1MasAdmobBannerAdapter extends Yodo1MasBannerAdapterBase {

    private AdView adView;

    public Yodo1MasAdmobBannerAdapter(@NonNull Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity, @NonNull Yodo1MasBannerConfig config) {
        int size = config.getAdSize().getValue();
        adView = new AdView(activity);
        adView.setAdUnitId(getAdUnitId());
        adView.setAdSize(new AdSize(Yodo1MasBannerUtil.getBannerWidth(size), Yodo1MasBannerUtil.getBannerHeight(size)));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                callbackLoad();
            }
        });
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                ecpm = adValue.getValueMicros() * 1e-6 * 1000;
                revenuePrecision = Yodo1MasAdMobUtils.getRevenuePrecision(adValue.getPrecisionType());
                callbackPayRevenue();
            }
        });
        adView.loadAd(Yodo1MasAdMobAdapter.buildRequest());
    }

    @Override
    public View getBannerView() {
        return adView;
    }
}
