// Stand-in for the Vungle (Liftoff) SDK's BuildConfig: the SDK's version name (the stand-in's own, it is no release
// of the SDK), which the project's code reads by reflection.
package com.vungle.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "0.0.0";

    private BuildConfig() {
    }
}
