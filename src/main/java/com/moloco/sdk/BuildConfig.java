package com.moloco.sdk;

/**
 * Build constants of the SDK. The ad-quality adapter and the mediation debugger read
 * SDK_VERSION_NAME by reflection; the version is the one the SDK's user-agent header and crash
 * metadata carry ("MolocoSDK/4.12.0").
 */
public final class BuildConfig {
    public static final String SDK_VERSION_NAME = "4.12.0";
}
