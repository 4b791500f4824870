/*
 * Plugs AdMob into the mediation layer: it reports initialisation success as soon as the Mobile
 * Ads SDK has been asked to start, and maps ad types to AdMob format adapters.
 */
package com.drateno.mas.mediation.admob;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;

import java.util.List;

/** The AdMob network adapter: initialises the Mobile Ads SDK and makes its banner, app-open and native adapters. */
public class Yodo1MasAdMobAdapter extends Yodo1MasAdapterBase {

    @NonNull
    @Override
    public String getAdvertCode() {
        return "admob";
    }

    @Override
    public String getSDKVersion() {
        // The version is looked up by the name of the adapter module's BuildConfig class.
        return Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.admob.BuildConfig");
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull JSONObject networkConfig, @NonNull InitCallback callback) {
        // No completion listener is passed, so success is reported without waiting for the SDK's
        // own initialisation; networkConfig is not read.
        MobileAds.initialize(activity.getApplicationContext());
        initCompleted(null, callback);
    }

    @Nullable
    @Override
    public Object createAdAdapter(@NonNull Yodo1Mas.AdType adType, @NonNull AdId adId) {
        // Only Banner and AppOpen have AdMob adapters here; any other type, Interstitial included,
        // gets null.
        switch (adType) {
            case Banner:
                return new Yodo1MasAdmobBannerAdapter(adId);
            case AppOpen:
                return new Yodo1MasAdmobAppOpenAdapter(adId);
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public Object createNativeAdapter(@NonNull List<AdId> adIds) {
        // Always returns an adapter for the whole list of units, whatever its size.
        return new Yodo1MasAdmobNativeAdapter(adIds);
    }

    /** The request of every AdMob ad that the layer loads. */
    public static AdRequest buildRequest() {
        // Each call makes a fresh request with no extras.
        return new AdRequest.Builder().build();
    }
}
