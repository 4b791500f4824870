// Stand-in for the PubMatic OpenWrap SDK's OpenWrapSDK: the SDK's entry class, of which the project's code reads the
// version.
package com.pubmatic.sdk.common;

public final class OpenWrapSDK {
    /** The version that the stand-in reports. */
    private static final String VERSION = "1.0.0";

    private OpenWrapSDK() {
    }

    public static String getVersion() {
        return VERSION;
    }
}
