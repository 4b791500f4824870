// Stand-in for the Verve HyBid SDK's HyBid: the SDK's entry class, of which the project's code reads the version.
package net.pubnative.lite.sdk;

public final class HyBid {
    /** The version that the stand-in reports. */
    private static final String HYBID_VERSION = "1.0.0";

    private HyBid() {
    }

    public static String getHyBidVersion() {
        // Fixed in this stub; HyBid reports its own SDK version.
        return HYBID_VERSION;
    }
}
