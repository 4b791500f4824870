/*
 * Pulls identifying details out of an AdColony banner view so they can be reported later. The
 * constructor gets the banner config from the shared AdRegistry. setAdView casts the held object
 * to AdColonyAdView and extracts a JSON object from it, using settings from that config. It then
 * copies the session id, url, size, serve time and creative id into public fields, which getData
 * and the getters read back. clear only reloads the config and leaves the extracted fields as they
 * were.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColonyAdView;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyBannerTracker implements AdViewHolder2<Object> {

    public final AdSdk adSdk;


    /**
     * Loaded by loadConfig from AdRegistry; setAdView reads its cast and extraction settings on
     * every call.
     */
    @Nullable
    public AdColonyBannerConfig config;
    @Nullable
    public String adSessionId;
    @Nullable
    public String url;
    public String rawAdCreativeId;
    /**
     * Defaults to 0 and keeps its last value when a later JSON has no info.device_info entry.
     */
    public double serveTime;
    /**
     * Width and height stay 0 unless the extracted JSON carries integer "width" or "height"
     * entries.
     */
    public int width = 0;
    public int height = 0;


    public AdColonyBannerTracker(AdSdk adSdk) {
        this.adSdk = adSdk;
        loadConfig();
    }


    @Override
    public void setAdView(@NonNull WeakReference<Object> ref) {
        // Returns early for a missing or already collected referent, leaving every field
        // unchanged.
        if (ref == null || ref.get() == null) return;
        // Skips extraction when ClassChecker does not report the AdColony view class as available.
        if (!ClassChecker.isClassAvailable("com.adcolony.sdk.AdColonyAdView")) {
            return;
        }
        AdColonyAdView adViewObject = ReflectionUtils.castObject(AdObjectType.ADCOLONY_BANNER_OBJECT, AdColonyAdView.class, ref.get(), config.getBannerObjectConfig().getMd());
        if (adViewObject != null) {
            // The JSON is located on the view using the banner JSON config, and the last argument
            // is resolved for this SDK and the banner format.
            JSONObject adColonyBannerJson = JsonExtractor.extractJson(
                    AdObjectType.ADCOLONY_BANNER_JSON,
                    adViewObject,
                    config.getBannerJsonConfig().getMe(),
                    config.getBannerJsonConfig().getKeys(),
                    config.getBannerJsonConfig().getActualMd(adSdk, AdFormat.BANNER));
            if (adColonyBannerJson != null) {
                try {
                    // optString with a null fallback leaves the field null, not empty, when the
                    // key is absent.
                    adSessionId = adColonyBannerJson.optString("ad_session_id", null);
                    url = adColonyBannerJson.optString("url", null);
                    width = adColonyBannerJson.optInt("width", 0);
                    height = adColonyBannerJson.optInt("height", 0);
                    // Both levels are checked with has first, because getJSONObject throws for a
                    // missing key. A non-object value still throws JSONException, which the empty
                    // catch swallows, so the fields already set above are kept.
                    if (adColonyBannerJson.has("info")) {
                        if (adColonyBannerJson.getJSONObject("info").has("device_info")) {
                            JSONObject deviceInfoJsonObject = adColonyBannerJson.getJSONObject("info").getJSONObject("device_info");
                            serveTime = deviceInfoJsonObject.optDouble("serve_time", 0);
                            // Falls back to an empty string, not null, unlike the session id and
                            // url.
                            rawAdCreativeId = deviceInfoJsonObject.optString("raw_ad_creative_id", "");
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    @Override
    public Object getData() {
        // The url is the only value exposed through the generic data accessor, and it is null
        // until a banner with a "url" entry has been processed.
        return url;
    }

    @Override
    public void clear() {
        loadConfig();
    }

    @Nullable
    @Override
    public HeaderBiddingProperties getExtractedInfo() {
        // No header bidding details are produced for this format.
        return null;
    }

    @Nullable
    public String getRawAdCreativeId() {
        return rawAdCreativeId;
    }

    @Nullable
    public String getUrl() {
        return url;
    }
    @Nullable
    public String getAdSessionId() {
        return adSessionId;
    }

    public final void loadConfig() {
        // The cast assumes the registry returns an AdColonyBannerConfig for ADCOLONY and BANNER;
        // any other type throws ClassCastException here.
        config = (AdColonyBannerConfig) AdRegistry.getInstance().getAdapter(AdSdk.ADCOLONY, AdFormat.BANNER);
    }
}
