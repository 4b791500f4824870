// Stand-in for the NAVER GFP SDK's GfpSdk: the SDK's entry class, with its properties.
package com.naver.gfpsdk;

import com.naver.gfpsdk.properties.SdkProperties;

public final class GfpSdk {
    private static final SdkProperties SDK_PROPERTIES = new SdkProperties();

    private GfpSdk() {
    }

    public static SdkProperties getSdkProperties() {
        return SDK_PROPERTIES;
    }
}
