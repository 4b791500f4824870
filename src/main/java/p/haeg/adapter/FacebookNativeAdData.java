/*
 * Holds a Facebook native ad's data as a JSON object extracted from the live ad using the
 * registry's native config. The getters read fields from that object and fall back to empty or
 * unknown values when it is absent. extractData fills it, clearData drops it, and reloadConfig
 * refetches the config. The config is always looked up for FACEBOOK and NATIVE; the sdk and format
 * fields only choose which md is used.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FacebookNativeAdData extends AdContentBase<Object> {
    /**
     * Null until extractData runs and again after clearData.
     */
    public JSONObject adData;
    public FacebookNativeConfig facebookConfig;

    public final AdSdk sdk;
    public final AdFormat format;
    public final AdObjectType placementType;

    public FacebookNativeAdData(AdSdk sdk, AdFormat format, AdObjectType placementType) {
        this.sdk = sdk;
        this.format = format;
        this.placementType = placementType;
        loadFacebookConfig();
    }

    public final void loadFacebookConfig() {
        this.facebookConfig = (FacebookNativeConfig) AdRegistry.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.NATIVE);
    }

    @Nullable
    @Override
    public AdType2 getAdType() {
        return AdType2.NATIVE_AD;
    }

    @Override
    public void reloadConfig() {
        loadFacebookConfig();
    }

    @NonNull
    @Override
    public AdDataType getAdDataType() {
        return AdDataType.JSON;
    }

    @NonNull
    @Override
    public String getCt() {
        // Returns an empty string when there is no data or no "ct" key.
        if (adData != null) {
            return adData.optString("ct", "");
        }
        return "";
    }

    @Nullable
    @Override
    public String getRequestId() {
        if (adData != null) {
            // Without a fallback, optString gives an empty string for a missing key, so null comes
            // back only when there is no data.
            return adData.optString("request_id");
        }
        return null;
    }

    @Nullable
    @Override
    public Object getData() {
        return adData;
    }

    @Override
    public void clearData() {
        adData = null;
    }

    @NonNull
    @Override
    public CreativeType getCreativeType() {
        // The result is VIDEO only when "video_url" is non-empty; for example, {"video_url":""}
        // gives UNKNOWN.
        if (adData == null) {
            return CreativeType.UNKNOWN;
        }

        String videoUrl = adData.optString("video_url", "");
        if (videoUrl.isEmpty()) {
            return CreativeType.UNKNOWN;
        }

        return CreativeType.VIDEO;
    }

    @Override
    public void extractData(@NonNull WeakReference<Object> adRef) {
        // A collected ad leaves adData unchanged.
        if (adRef.get() == null) return;

        // Replaces adData with the result, using the config's me and keys plus the md chosen for
        // this SDK and format.
        adData = JsonExtractor.extract(
                placementType,
                adRef.get(),
                facebookConfig.getJsonConfig().getMe(),
                facebookConfig.getJsonConfig().getKeys(),
                facebookConfig.getJsonConfig().getActualMd(sdk, format)
        );
    }

}
