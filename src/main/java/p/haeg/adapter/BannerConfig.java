/*
 * Reads the "banner" section of a JSON configuration into four detail objects, one for each
 * sub-key: "data" becomes a RefJsonConfigAdNetworksDetails, and "wv", "fno" and "fview" each
 * become a RefGenericConfigAdNetworksDetails. The constructor picks the section and falls back to
 * an empty JSONObject when the input or its "banner" key is null. It then calls parseAll, so every
 * getter returns an object built during construction.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class BannerConfig extends BaseConfigModel {

    public RefGenericConfigAdNetworksDetails webViewConfig;
    public RefGenericConfigAdNetworksDetails fullViewConfig;
    public RefGenericConfigAdNetworksDetails noFillConfig;
    public RefJsonConfigAdNetworksDetails dataConfig;
    /**
     * Starts empty so the parse methods can call optJSONObject without a null check. A missing
     * sub-key then passes null to the details constructor.
     */
    public JSONObject bannerJson = new JSONObject();

    public BannerConfig(JSONObject fyberConfig) {
        super(fyberConfig, "banner");
        if (fyberConfig != null && fyberConfig.optJSONObject("banner") != null) {
            this.bannerJson = fyberConfig.optJSONObject("banner");
        }
        // Must run after bannerJson is chosen, or every parser reads the empty default. Order
        // among the four parsers does not matter because each writes only its own field.
        parseAll();
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    public final void parseAll() {
        parseDataConfig();
        parseWebViewConfig();
        parseNoFillConfig();
        parseFullViewConfig();

    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getDataConfig() {
        return dataConfig;
    }

    public final void parseDataConfig() {
        JSONObject data = bannerJson.optJSONObject("data");
        dataConfig = new RefJsonConfigAdNetworksDetails(data);
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getFullViewConfig() {
        return fullViewConfig;
    }

    public final void parseFullViewConfig() {
        JSONObject data = bannerJson.optJSONObject("fview");
        fullViewConfig = new RefGenericConfigAdNetworksDetails(data);
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getNoFillConfig() {
        return noFillConfig;
    }

    public final void parseNoFillConfig() {
        JSONObject data = bannerJson.optJSONObject("fno");
        noFillConfig = new RefGenericConfigAdNetworksDetails(data);
    }

    public final void parseWebViewConfig() {
        JSONObject wv = bannerJson.optJSONObject("wv");
        webViewConfig = new RefGenericConfigAdNetworksDetails(wv);
    }
}
