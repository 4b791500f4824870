/*
 * Rewarded-ad reflection config, built by the base class with the key "rewarded". initAll runs the
 * base setup and then parses the "max_adview" and "wv" entries, in that order, into generic
 * details for the getters to return.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

public class RewardedGenericConfig extends BaseNetworkConfig {


    public RefGenericConfigAdNetworksDetails maxAdViewConfig;
    public RefGenericConfigAdNetworksDetails webViewConfig;


    public RewardedGenericConfig(@Nullable JSONObject rewardedObject) {
        super(rewardedObject, "rewarded");
    }

    @Override
    public void initAll() {
        super.initAll();
        parseMaxAdView();
        parseWebView();
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getMaxAdViewDetails() {
        return maxAdViewConfig;
    }

    public RefGenericConfigAdNetworksDetails getWebViewDetails() {
        return webViewConfig;
    }

    public final void parseMaxAdView() {
        // A missing key gives null from optJSONObject, and the details are still built from that
        // null.
        JSONObject rawObject = config.optJSONObject("max_adview");
        maxAdViewConfig = new RefGenericConfigAdNetworksDetails(rawObject);
    }

    public final void parseWebView() {
        // Same rule as above for the "wv" entry.
        JSONObject rawObject = config.optJSONObject("wv");
        webViewConfig = new RefGenericConfigAdNetworksDetails(rawObject);
    }
}
