// Stand-in for the Yandex Mobile Ads SDK's YandexAds: the SDK's entry class, of which the project's code reads the
// library version.
package com.yandex.mobile.ads.common;

public final class YandexAds {
    /** The version that the stand-in reports. */
    private static final String LIBRARY_VERSION = "1.0.0";

    private YandexAds() {
    }

    public static String getLibraryVersion() {
        // This stub always reports this fixed value; the real SDK reports its own version.
        return LIBRARY_VERSION;
    }
}
