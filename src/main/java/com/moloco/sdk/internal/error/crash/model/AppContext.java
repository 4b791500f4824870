/*
 * Carries five nullable strings describing the app in a crash report, serialized by
 * AppContextSerializer. The direct constructor stores its arguments as given; the bitmask
 * constructor is the one deserialization calls, and it keeps only the fields whose bits were set
 * while reading.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.Serializable;

@Serializable
public final class AppContext {
    @NotNull
    public static final AppContextCompanion Companion = new AppContextCompanion();

    public final String appIdentifier;
    public final String appName;
    public final String appVersion;
    public final String appBuild;
    public final String buildType;

    // SERIALISATION CONSTRUCTOR
    public AppContext(int bitMask, String appIdentifier, String appName, String appVersion, String appBuild, String buildType) {
        // Bits 1, 2, 4, 8 and 16 match the five fields in order, and a clear bit yields null
        // whatever was passed. For example, mask 5 keeps appIdentifier and appVersion and nulls
        // the other three.
        if ((bitMask & 1) == 0) {
            this.appIdentifier = null;
        } else {
            this.appIdentifier = appIdentifier;
        }
        if ((bitMask & 2) == 0) {
            this.appName = null;
        } else {
            this.appName = appName;
        }
        if ((bitMask & 4) == 0) {
            this.appVersion = null;
        } else {
            this.appVersion = appVersion;
        }
        if ((bitMask & 8) == 0) {
            this.appBuild = null;
        } else {
            this.appBuild = appBuild;
        }
        if ((bitMask & 16) == 0) {
            this.buildType = null;
        } else {
            this.buildType = buildType;
        }
    }

    // PUBLIC CONSTRUCTOR
    public AppContext(String appIdentifier, String appName, String appVersion, String appBuild, String buildType) {
        this.appIdentifier = appIdentifier;
        this.appName = appName;
        this.appVersion = appVersion;
        this.appBuild = appBuild;
        this.buildType = buildType;
    }
}
