/*
 * Rewarded-ad config, built by the base class with the key "rewarded"; after base setup, initAll
 * builds JSON details from the "data" entry.
 */
package p.haeg.adapter;

import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class RewardedJsonConfig extends BaseNetworkConfig {

    public RefJsonConfigAdNetworksDetails rewardedConfig;

    public RewardedJsonConfig(@Nullable JSONObject rewardedObj) {
        super(rewardedObj, "rewarded");
    }

    public final void parseData() {
        // A missing "data" key passes null to the details constructor.
        JSONObject rawObj = config.optJSONObject("data");
        rewardedConfig = new RefJsonConfigAdNetworksDetails(rawObj);
    }

    @Override
    public void initAll() {
        super.initAll();
        parseData();
    }
}
