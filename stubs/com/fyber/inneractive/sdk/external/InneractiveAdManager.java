// Stand-in for the Fyber Marketplace (Inneractive) SDK's InneractiveAdManager: the SDK's entry class, with its
// version and its app-wide setting to play ad videos muted. The stand-in's ads play no sound; the setting is only
// kept.
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdManager {
    /** The version that the stand-in reports. */
    private static final String VERSION = "1.0.0";

    private static volatile boolean muteVideo;

    private InneractiveAdManager() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setMuteVideo(boolean muteVideo) {
        InneractiveAdManager.muteVideo = muteVideo;
    }
}
