// Stand-in for the Prebid Mobile SDK's BuildConfig: the SDK's build constants; the project's code reads VERSION.
package org.prebid.mobile.core;

public final class BuildConfig {
    public static final String VERSION = "1.0.0";

    private BuildConfig() {
    }
}
