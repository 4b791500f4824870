package com.drateno.mas.mediation.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONObject;

/**
 * The Mintegral network adapter: makes the Mintegral interstitial and reward adapters. Its initialisation needs the
 * network's app id and app key from the configuration ("app_id", "app_key"); the Mintegral SDK here needs no start.
 */
public class Yodo1MasMintegralAdapter extends Yodo1MasAdapterBase {

    @NonNull
    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public String getSDKVersion() {
        // The version is read by class name from the Mintegral adapter module's BuildConfig, not
        // from the network SDK.
        return Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.mintegral.BuildConfig");
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull JSONObject networkConfig, @NonNull InitCallback callback) {
        // Both keys must be non-empty. optString gives "" for a missing key, so leaving out either
        // one fails the init with -500002.
        boolean credentials = !TextUtils.isEmpty(networkConfig.optString("app_id"))
                && !TextUtils.isEmpty(networkConfig.optString("app_key"));
        initCompleted(credentials ? null
                : new Yodo1MasError(-500002, "Mintegral init failed: app_id or app_key is missing"), callback);
    }

    @Nullable
    @Override
    public Object createAdAdapter(@NonNull Yodo1Mas.AdType adType, @NonNull AdId adId) {
        // Only interstitial and reward have Mintegral adapters. Every other ad type, native
        // included, gets null.
        switch (adType) {
            case Interstitial:
                return new Yodo1MasMintegralInterstitialAdapter(adId);
            case Reward:
                return new Yodo1MasMintegralRewardAdapter(adId);
            default:
                return null;
        }
    }
}
