// Stand-in for the InMobi SDK's InMobiSdk: the SDK's version (the stand-in's own, it is no release of the SDK).
package com.inmobi.sdk;

public final class InMobiSdk {
    private static final String VERSION = "0.0.0";

    private InMobiSdk() {
    }

    public static String getVersion() {
        return VERSION;
    }
}
