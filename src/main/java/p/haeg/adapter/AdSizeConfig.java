/*
 * Reads default banner, interstitial and rewarded ad sizes from the "ad_default_size" object of
 * the secondary config holder, then answers width and height lookups by AdFormat. loadSizes must
 * run before the getters can return non-zero values. Until then the size fields are null and each
 * getter falls back to 0. Any missing piece of the config resets all three sizes to 0 by 0.
 */
package p.haeg.adapter;

import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

public class AdSizeConfig {
    public AdFormatInfo bannerSize;
    public AdFormatInfo interstitialSize;
    public AdFormatInfo rewardedSize;
    public JSONObject adSizeJson = new JSONObject();

    /**
     * Fills all three sizes in one pass. optInt yields 0 for a missing width or height. A missing
     * "banner", "interstitial" or "rewarded" object makes optJSONObject return null, so the
     * chained optInt call throws.
     */
    public void loadSizes() {
        try {
            this.adSizeJson = AHConfig.INSTANCE.getSecondaryHolder().getJsonObject("ad_default_size");
            this.bannerSize = new AdFormatInfo(
                    adSizeJson.optJSONObject("banner").optInt("width"),
                    this.adSizeJson.optJSONObject("banner").optInt("height")
            );
            this.interstitialSize = new AdFormatInfo(
                    this.adSizeJson.optJSONObject("interstitial").optInt("width"),
                    this.adSizeJson.optJSONObject("interstitial").optInt("height")
            );
            this.rewardedSize = new AdFormatInfo(
                    this.adSizeJson.optJSONObject("rewarded").optInt("width"),
                    this.adSizeJson.optJSONObject("rewarded").optInt("height")
            );
        } catch (NullPointerException nullPointerException) {
            this.bannerSize = new AdFormatInfo(0, 0);
            this.interstitialSize = new AdFormatInfo(0, 0);
            this.rewardedSize = new AdFormatInfo(0, 0);
        }
    }

    /**
     * Returns 0 for formats other than the three handled here. It also returns 0 for a null type,
     * since the switch throws, and for a size that is still null because loadSizes was not called.
     */
    public int getWidth(AdFormat type) {
        try {
            switch (type) {
                case BANNER:
                    return bannerSize.getWidth();
                case INTERSTITIAL:
                    return interstitialSize.getWidth();
                case REWARDED:
                    return rewardedSize.getWidth();
                default:
                    return 0;
            }
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Uses the same fallbacks as getWidth: 0 for unhandled or null formats and for sizes not yet
     * loaded.
     */
    public int getHeight(AdFormat type) {
        try {
            switch (type) {
                case BANNER:
                    return bannerSize.getHeight();
                case INTERSTITIAL:
                    return interstitialSize.getHeight();
                case REWARDED:
                    return rewardedSize.getHeight();
                default:
                    return 0;
            }
        } catch (Exception ignored) {
            return 0;
        }
    }
}
