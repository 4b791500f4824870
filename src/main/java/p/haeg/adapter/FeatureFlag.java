/*
 * Lists feature flags, each tied to a fixed numeric code from 900 to 905 that getCode returns.
 */
package p.haeg.adapter;

public enum FeatureFlag {
    AUTOPLAY_SOUND(900),
    INTERSTITIAL_TIME_LIMIT(901),
    REWARDED_TIME_LIMIT(902),
    INTERSTITIAL_CLICKS_THRESHOLD_BLOCKING(903),
    REWARDED_CLICKS_THRESHOLD_BLOCKING(904),
    MRAID_BANNER_EXPAND_BLOCKING(905);

    FeatureFlag(int code) {
        this.code = code;
    }

    public final int code;

    public static FeatureFlag[] all() {
        // Returns the constants in declaration order, the same as values(), as a new array on each
        // call.
        return new FeatureFlag[]{AUTOPLAY_SOUND, INTERSTITIAL_TIME_LIMIT, REWARDED_TIME_LIMIT, INTERSTITIAL_CLICKS_THRESHOLD_BLOCKING, REWARDED_CLICKS_THRESHOLD_BLOCKING, MRAID_BANNER_EXPAND_BLOCKING};
    }

    public int getCode() {
        return code;
    }
}
