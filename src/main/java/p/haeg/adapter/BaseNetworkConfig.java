/*
 * Reads one ad network's section out of a JSON configuration and wraps each known sub-object of it
 * in a reference-details holder. The constructor picks the object keyed by the network name,
 * falling back to an empty JSONObject. It then calls initAll, and each init method looks up one
 * key and stores the wrapper in a public field, which the getters return unchanged. Because
 * initAll is overridable and runs inside this constructor, a subclass override runs before the
 * subclass's own field initializers.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

public abstract class BaseNetworkConfig extends BaseConfigModel {
    /**
     * Never null after construction: it is either the network's sub-object or a fresh empty
     * JSONObject, so the init methods can call optJSONObject on it without a check.
     */
    public JSONObject config;
    public RefStringConfigAdNetworksDetails tagVast;
    public RefStringConfigAdNetworksDetails tagVastEs;
    public RefStringConfigAdNetworksDetails unitId;
    public RefGenericConfigAdNetworksDetails mapHeight;
    public RefStringConfigAdNetworksDetails resId;
    public RefGenericConfigAdNetworksDetails webView;
    public RefStringConfigAdNetworksDetails unitType;
    public RefStringConfigAdNetworksDetails adType;
    public RefStringConfigAdNetworksDetails tagHtmlView;
    public RefStringConfigAdNetworksDetails fullscreen;
    public RefStringConfigAdNetworksDetails creativeId;


    /**
     * If jsonObject is null, or the value under networkName is missing or is not a JSON object
     * (optJSONObject returns null for a string or number), config stays the empty object and every
     * wrapper is then built from a null sub-object.
     */
    public BaseNetworkConfig(@Nullable JSONObject jsonObject, String networkName) {
        super(jsonObject, networkName);
        config = new JSONObject();
        if (jsonObject != null && jsonObject.optJSONObject(networkName) != null) {
            config = jsonObject.optJSONObject(networkName);
        }
        // Must follow the config assignment, since every init method reads config.
        initAll();
    }


    public final void initUnitType() {
        // optJSONObject returns null when the key is absent, so the wrapper is constructed from
        // null in that case.
        JSONObject jsUnitType = config.optJSONObject("unitType");
        this.unitType = new RefStringConfigAdNetworksDetails(jsUnitType);
    }

    public final void initWebView() {
        // The short key "wv" is what the JSON uses for the web-view settings.
        JSONObject jsWebView = config.optJSONObject("wv");
        this.webView = new RefGenericConfigAdNetworksDetails(jsWebView);
    }

    public @NonNull RefStringConfigAdNetworksDetails getAdType() {
        return this.adType;
    }

    public @NonNull RefStringConfigAdNetworksDetails getCreativeId() {
        return this.creativeId;
    }

    public @Nullable RefStringConfigAdNetworksDetails getFullscreen() {
        return this.fullscreen;
    }

    public @NonNull RefGenericConfigAdNetworksDetails getMapHeight() {
        return this.mapHeight;
    }

    public @NonNull RefStringConfigAdNetworksDetails getResId() {
        return this.resId;
    }

    public @NonNull RefStringConfigAdNetworksDetails getTagHtmlView() {
        return this.tagHtmlView;
    }

    public @NonNull RefStringConfigAdNetworksDetails getTagVast() {
        return this.tagVast;
    }

    public @NonNull RefStringConfigAdNetworksDetails getTagVastEs() {
        return this.tagVastEs;
    }

    public @NonNull RefStringConfigAdNetworksDetails getUnitId() {
        return this.unitId;
    }

    public @NonNull RefStringConfigAdNetworksDetails getUnitType() {
        return this.unitType;
    }

    public @NonNull RefGenericConfigAdNetworksDetails getWebView() {
        return this.webView;
    }

    public final void initAdType() {
        JSONObject jsAdType = config.optJSONObject("adType");
        this.adType = new RefStringConfigAdNetworksDetails(jsAdType);
    }

    public final void initCreativeId() {
        JSONObject jsCreativeId = config.optJSONObject("cid");
        this.creativeId = new RefStringConfigAdNetworksDetails(jsCreativeId);
    }

    public final void initFullscreen() {
        JSONObject jsFullScreen = config.optJSONObject("fs");
        this.fullscreen = new RefStringConfigAdNetworksDetails(jsFullScreen);
    }

    public final void initMapHeight() {
        // The map height lives under the abbreviated key "mapH".
        JSONObject jsMapHeight = config.optJSONObject("mapH");
        this.mapHeight = new RefGenericConfigAdNetworksDetails(jsMapHeight);
    }

    /**
     * Each step reads only config and writes only its own field, so the order carries no
     * dependency. A new key needs its init method added here to be populated.
     */
    public void initAll() {
        initWebView();
        initUnitType();
        initAdType();
        initUnitId();
        initFullscreen();
        initTagHtmlView();
        initTagVast();
        initTagVastEs();
        initCreativeId();
        initResId();
        initMapHeight();
    }

    public final void initResId() {
        JSONObject jsResId = config.optJSONObject("resId");
        this.resId = new RefStringConfigAdNetworksDetails(jsResId);
    }

    public final void initTagHtmlView() {
        JSONObject jsTagHtmlView = config.optJSONObject("tagHtmlView");
        this.tagHtmlView = new RefStringConfigAdNetworksDetails(jsTagHtmlView);
    }

    public final void initTagVast() {
        JSONObject jsTagVast = config.optJSONObject("tagVast");
        this.tagVast = new RefStringConfigAdNetworksDetails(jsTagVast);
    }

    public final void initTagVastEs() {
        JSONObject jsTagEsVast = config.optJSONObject("tagVastEs");
        this.tagVastEs = new RefStringConfigAdNetworksDetails(jsTagEsVast);
    }

    public final void initUnitId() {
        JSONObject jsUnitId = config.optJSONObject("unitId");
        this.unitId = new RefStringConfigAdNetworksDetails(jsUnitId);
    }
}
