package com.drateno.mas.mediation.admob;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;

import java.util.List;

/** The AdMob network adapter: initialises the Mobile Ads SDK and makes the AdMob native adapter. */
public class Yodo1MasAdMobAdapter extends Yodo1MasAdapterBase {

    @NonNull
    @Override
    public String getAdvertCode() {
        return "admob";
    }

    @Override
    public String getSDKVersion() {
        return Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.admob.BuildConfig");
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull JSONObject networkConfig, @NonNull InitCallback callback) {
        MobileAds.initialize(activity.getApplicationContext());
        initCompleted(null, callback);
    }

    @Nullable
    @Override
    public Object createNativeAdapter(@NonNull List<AdId> adIds) {
        return new Yodo1MasAdmobNativeAdapter(adIds);
    }

    /** The request of every AdMob ad that the layer loads. */
    public static AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }
}
