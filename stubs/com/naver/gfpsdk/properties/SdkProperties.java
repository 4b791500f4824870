// Stand-in for the NAVER GFP SDK's SdkProperties: the SDK's build properties, here its version.
package com.naver.gfpsdk.properties;

public class SdkProperties {
    /** The version that the stand-in reports. */
    private static final String SDK_VERSION = "1.0.0";

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
