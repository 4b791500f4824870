/*
 * Network config bound to the "banner" section of the given SDK config, which may be null.
 */
package p.haeg.adapter;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class BannerConfig3 extends BaseNetworkConfig {

    public BannerConfig3(@Nullable JSONObject sdkConfig) {
        super(sdkConfig, "banner");
    }

}
