/*
 * Reads the IronSource banner reflection details from JSON. The constructor narrows config to the
 * "banner" sub-object when one exists and then calls onPrepare. onPrepare runs the base
 * preparation and then parseRaw, which builds the details from the "raw" entry for
 * getBannerDetails to return.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

public class IronSourceBannerConfig extends GamAdConfig {

    public RefStringConfigAdNetworksDetails bannerConfig;

    public IronSourceBannerConfig(@Nullable JSONObject rawObject) {
        super(AdObjectType.IRONSOURCE_BANNER_OBJECT, null, null);
        // With no input or no "banner" object, config keeps whatever the base constructor set.
        if (rawObject != null && rawObject.optJSONObject("banner") != null) {
            this.config = rawObject.optJSONObject("banner");
        }
        // Called here, after config is chosen, so parseRaw reads the right object.
        onPrepare();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        parseRaw();
    }

    /**
     * Gets details for banner.
     *
     * @return reflection banner details.
     */
    @NonNull
    public RefStringConfigAdNetworksDetails getBannerDetails() {
        return bannerConfig;
    }

    public final void parseRaw() {
        // A missing "raw" key gives null from optJSONObject, and that null is passed to the
        // details constructor.
        JSONObject rawObject = config.optJSONObject("raw");
        bannerConfig = new RefStringConfigAdNetworksDetails(rawObject);
    }
}
