/*
 * Picks the named section out of an SDK config and wraps it in RefConfigMediationDetails, whose md
 * value getMediationMd exposes.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.mediations.RefConfigMediationDetails;

import org.json.JSONObject;

public class MediationConfig2 {
    public RefConfigMediationDetails details;
    public JSONObject config = new JSONObject();

    public MediationConfig2(@Nullable JSONObject sdkConfig, @NonNull String key) {
        // With a null config or a missing key, config stays an empty JSONObject. If the key holds
        // something other than an object, optJSONObject returns null and config becomes null.
        if (sdkConfig != null && sdkConfig.has(key)) {
            this.config = sdkConfig.optJSONObject(key);
        }
        initDetails();
    }

    @NonNull
    public Integer getMediationMd() {
        return details.getMd();
    }

    public void initDetails() {
        details = new RefConfigMediationDetails(this.config);
    }
}
