// Stand-in for the Google Mobile Ads SDK's MobileAds: the SDK's start, its version and its app-wide sound settings,
// which can only be set once the SDK has been initialised. The stand-in's ads play no sound; the settings are only kept.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static boolean initialized;
    private static float appVolume = 1f;
    private static boolean appMuted;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    /** The version of the stand-in, which the ad-quality SDK reads by reflection and shows as text. */
    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * No range check here; the SDK rejects volumes outside 0 to 1.
     */
    public static void setAppVolume(float volume) {
        checkInitialized();
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        checkInitialized();
        appMuted = muted;
    }

    private static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("MobileAds.initialize() must be called prior to setting the app volume.");
        }
    }
}
