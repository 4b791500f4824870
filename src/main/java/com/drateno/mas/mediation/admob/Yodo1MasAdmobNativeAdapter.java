/*
 * Loads one native ad through the Google Mobile Ads AdLoader and exposes it as a template view.
 * loadNativeAd stores the activity and sends a request. On success, the loaded-ad listener builds
 * the view, records the source, unit id and response id, and calls callbackLoad; the AdListener
 * turns clicks, impressions and failures into base-class callbacks. getNativeAdView returns null
 * until a load completes, and loadNextNativeAd does nothing until a request has been sent.
 */
package com.drateno.mas.mediation.admob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.admob.nativetemplate.Yodo1MasAdmobNativeTemplateStyle;
import com.drateno.mas.mediation.admob.nativetemplate.Yodo1MasAdmobNativeTemplateView;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;

import java.util.List;

public class Yodo1MasAdmobNativeAdapter extends Yodo1MasNativeAdapterBase {

    public Yodo1MasAdmobNativeAdapter(List<Yodo1MasAdapterBase.AdId> adIdList) {
        super(adIdList);
    }

    /**
     * Stored only when a request is actually sent; it is reused by loadNextNativeAd and as the
     * context for the template view.
     */
    private Activity activity;
    private NativeAd ad;
    private Yodo1MasAdmobNativeTemplateView templateView;

    /**
     * Runs when a request succeeds. The view is built and the state is set to LOADED before
     * callbackLoad, so code that reacts to the callback can already get the view from
     * getNativeAdView.
     */
    private final NativeAd.OnNativeAdLoadedListener loadListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
            ad = nativeAd;

            ad.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    // Converts micros per impression to currency per thousand impressions: 2500
                    // micros becomes 0.0025, times 1000, an ecpm of 2.5.
                    ecpm = (adValue.getValueMicros() * 1e-6) * 1000;
                    revenuePrecision = Yodo1MasAdMobUtils.getRevenuePrecision(adValue.getPrecisionType());
                    // The value and precision are always stored, but revenue is reported only when
                    // isMax is set.
                    if (isMax) {
                        callbackPayRevenue();
                    }
                }
            });

            Yodo1MasAdmobNativeTemplateStyle styles = new Yodo1MasAdmobNativeTemplateStyle.Builder().build();
            // Sizing hints for the template: the configured size name and the container width and
            // height in pixels, passed to the view's constructor.
            Bundle bundle = new Bundle();
            bundle.putString("nativeSize", adSize);
            bundle.putInt("containerHeightPx", containerHeightPx);
            bundle.putInt("containerWidthPx", containerWidthPx);

            templateView = new Yodo1MasAdmobNativeTemplateView(activity, null, bundle);
            templateView.setStyles(styles);
            templateView.setNativeAd(nativeAd);

            nativeState = Yodo1MasAdapterBase.AdvertState.LOADED;

            adSource = Yodo1MasAdMobUtils.getAdSourceName(ad.getResponseInfo());
            // Passes this adapter so the lookup can read its adSource and adNetworkUnitId.
            // adSource must be assigned on the line above first, or the lookup returns null.
            adSourceUnitId = Yodo1MasAdMobUtils.getAdSourceUnitId(ad.getResponseInfo(), Yodo1MasAdmobNativeAdapter.this);
            String msgAdSuccess = Yodo1MasAdMobUtils.getFormatString("onNativeAdLoaded", "native", adNetworkUnitId, adSource);
            Yodo1MasLog.d(TAG, msgAdSuccess);
            adImpressionId = Yodo1MasAdMobUtils.getResponseId(ad.getResponseInfo());

            callbackLoad();
        }
    };

    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            Yodo1MasLog.d(TAG, "method: onAdClicked : ");
            callbackClick();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Yodo1MasLog.d(TAG, "method: onAdClosed : ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            String error = "method: onAdFailedToLoad: " + ", error: " + loadAdError.toString();
            Yodo1MasLog.d(TAG, error);
            ecpm = 0;
            adSource = "";
            nativeState = Yodo1MasAdapterBase.AdvertState.NONE;
            Yodo1MasError masError = new Yodo1MasError(-600202, error);
            callbackError(masError, loadAdError.getCode() + "", loadAdError.getMessage());

        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            Yodo1MasLog.d(TAG, "method: onAdImpression : ");
            callbackOpen();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Yodo1MasLog.d(TAG, "method: onAdLoaded : ");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Yodo1MasLog.d(TAG, "method: onAdOpened : ");
        }

        @Override
        public void onAdSwipeGestureClicked() {
            super.onAdSwipeGestureClicked();
            Yodo1MasLog.d(TAG, "method: onAdSwipeGestureClicked : ");
            callbackClick();
        }
    };

    /**
     * Sends a request only with a non-null activity and a non-empty unit id from
     * getAdUniId(false). Otherwise it returns silently and leaves the state and the stored
     * activity unchanged.
     */
    private void loadNativeAd_(Activity activity) {
        if (activity != null) {
            String adUnitId = getAdUniId(false);
            if (!TextUtils.isEmpty(adUnitId)) {
                Yodo1MasLog.d(TAG, "method: loadNativeAdvert, loading native ad...");
                this.activity = activity;
                nativeState = Yodo1MasAdapterBase.AdvertState.LOADING;
                AdLoader loader = new AdLoader.Builder(activity, adUnitId)
                        .forNativeAd(loadListener)
                        .withAdListener(adListener)
                        .build();
                loader.loadAd(Yodo1MasAdMobAdapter.buildRequest());
            }
        }
    }

    @Override
    public void destroyNative() {
        super.destroyNative();
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public View getNativeAdView() {
        return templateView;
    }

    @Override
    public void loadNativeAd(Activity activity) {
        super.loadNativeAd(activity);
        loadNativeAd_(activity);
    }

    @Override
    public void loadNextNativeAd() {
        super.loadNextNativeAd();
        if (activity != null) {
            if (!TextUtils.equals(getAdUniId(false), getAdUniId(true))) {
                loadNativeAd_(activity);
            }
        }
    }
}
