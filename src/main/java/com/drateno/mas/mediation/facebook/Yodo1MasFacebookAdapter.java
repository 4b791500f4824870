package com.drateno.mas.mediation.facebook;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasUtils;
import com.facebook.ads.AudienceNetworkAds;

import org.json.JSONObject;

/**
 * The Meta Audience Network adapter: initialises the SDK; its result is handled by a. This program has no Audience
 * Network format adapters.
 */
public class Yodo1MasFacebookAdapter extends Yodo1MasAdapterBase {

    private static final String TAG = "[Yodo1MasFacebookAdapter]";

    @NonNull
    @Override
    public String getAdvertCode() {
        return "facebook";
    }

    @Override
    public String getSDKVersion() {
        return Yodo1MasUtils.getNetworkSDKVersion("com.facebook.ads.BuildConfig");
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull JSONObject networkConfig, @NonNull InitCallback callback) {
        // Initialisation ends only when this listener is called; until then isSdkInitCompleted
        // stays false.
        AudienceNetworkAds.buildInitSettings(activity.getApplicationContext())
                .withInitListener(result -> a(this, callback, result))
                .initialize();
    }

    /** The SDK's initialisation result: the adapter's initialisation ends with it. */
    public static void a(Yodo1MasFacebookAdapter adapter, InitCallback callback, AudienceNetworkAds.InitResult result) {
        Yodo1MasLog.d(TAG, "Audience Network init: " + result.isSuccess() + " " + result.getMessage());
        // A failed result ends initialisation with error -500002 and the SDK's message, so the
        // callback hears onAdapterInitFailed.
        adapter.initCompleted(result.isSuccess() ? null
                : new Yodo1MasError(-500002, "Audience Network init failed: " + result.getMessage()), callback);
    }
}
