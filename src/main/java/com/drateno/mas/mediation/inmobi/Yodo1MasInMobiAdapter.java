package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

/**
 * The InMobi network adapter. Its initialisation needs the InMobi account id (the network's "app_id" in the
 * configuration); this program has no InMobi format adapters.
 */
public class Yodo1MasInMobiAdapter extends Yodo1MasAdapterBase {

    @NonNull
    @Override
    public String getAdvertCode() {
        return "inmobi";
    }

    @Override
    public String getSDKVersion() {
        // The version is the one reported by the linked InMobi SDK itself.
        return InMobiSdk.getVersion();
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull JSONObject networkConfig, @NonNull InitCallback callback) {
        // optString gives "" for a missing key, so an absent and an empty app_id both end the init
        // with error -500002. Any non-empty id completes it with no error.
        String accountId = networkConfig.optString("app_id");
        initCompleted(TextUtils.isEmpty(accountId)
                ? new Yodo1MasError(-500002, "InMobi init failed: the account id (app_id) is missing") : null, callback);
    }
}
