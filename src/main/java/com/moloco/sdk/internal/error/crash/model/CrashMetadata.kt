/*
 * Holds the app, build, device and OS facts used for crash reporting, with equality, hashing and
 * text output written by hand. equals compares every constructor property. hashCode folds the same
 * properties with the factor 31, seeded by a fixed SDK version string, and mixes in the current OS
 * release read from Build. toString prints the properties plus that version and release. The
 * object has no mutable state, so the three methods can be called in any order.
 */
package com.moloco.sdk.internal.error.crash.model

import android.os.Build

/**
 * Every property is a read-only val fixed at construction. proguardUuid, the two screen sizes,
 * runtimeVersion, idfa and idfv are the only nullable ones, and the methods below treat a null in
 * them as an ordinary value.
 */
internal class CrashMetadata(
    val proguardUuid: String?,
    val appIdentifier: String,
    val appName: String,
    val appVersion: String,
    val appVersionCode: String,
    val buildType: String,
    val deviceModel: String,
    val deviceManufacturer: String,
    val deviceArch: String,
    val deviceLocale: String,
    val screenWidthPixels: Int?,
    val screenHeightPixels: Int?,
    val isSimulator: Boolean,
    val osBuild: String,
    val apiLevel: Int,
    val runtimeVersion: String?,
    val idfa: String?,
    val idfv: String?,
    val regionFormat: String,
    val lowPowerModeEnabled: String,
    val pid: String,
) {
    /**
     * Returns true at once for the same instance and false for any other type. Otherwise it needs
     * the properties to match, with == comparing strings by content and treating two nulls as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrashMetadata) return false

        val osVersion = Build.VERSION.RELEASE
        return proguardUuid == other.proguardUuid &&
            appIdentifier == other.appIdentifier &&
            appName == other.appName &&
            appVersion == other.appVersion &&
            appVersionCode == other.appVersionCode &&
            buildType == other.buildType &&
            deviceModel == other.deviceModel &&
            deviceManufacturer == other.deviceManufacturer &&
            deviceArch == other.deviceArch &&
            deviceLocale == other.deviceLocale &&
            screenWidthPixels == other.screenWidthPixels &&
            screenHeightPixels == other.screenHeightPixels &&
            isSimulator == other.isSimulator &&
            osVersion == osVersion &&
            osBuild == other.osBuild &&
            apiLevel == other.apiLevel &&
            runtimeVersion == other.runtimeVersion &&
            idfa == other.idfa &&
            idfv == other.idfv &&
            regionFormat == other.regionFormat &&
            lowPowerModeEnabled == other.lowPowerModeEnabled &&
            pid == other.pid
    }

    /**
     * Each step computes result = 31 * result plus the hash of the next value, and Int overflow
     * wraps silently, so the result may be negative. The seed and the OS release are the same for
     * every instance in one process, so objects that share all properties get the same hash.
     */
    override fun hashCode(): Int {
        // The constant SDK version starts the hash, followed by each value in declaration order.
        var result = "4.12.0".hashCode()
        // A null proguardUuid adds 0; the other nullable strings below do the same.
        result = 31 * result + (proguardUuid?.hashCode() ?: 0)
        result = 31 * result + appIdentifier.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + appVersionCode.hashCode()
        result = 31 * result + buildType.hashCode()
        result = 31 * result + deviceModel.hashCode()
        result = 31 * result + deviceManufacturer.hashCode()
        result = 31 * result + deviceArch.hashCode()
        result = 31 * result + deviceLocale.hashCode()
        // The Int? properties use Kotlin's Any?.hashCode, which gives 0 for null and the int
        // itself otherwise.
        result = 31 * result + screenWidthPixels.hashCode()
        result = 31 * result + screenHeightPixels.hashCode()
        result = 31 * result + isSimulator.hashCode()
        // The OS release is read from Build on every call rather than stored, so it is the running
        // device's value, not one captured with the other properties.
        result = 31 * result + Build.VERSION.RELEASE.hashCode()
        result = 31 * result + osBuild.hashCode()
        // An Int is its own hash, so apiLevel is added as it is; for example, with result 10 and
        // apiLevel 33 this step gives 31 * 10 + 33 = 343.
        result = 31 * result + apiLevel
        result = 31 * result + (runtimeVersion?.hashCode() ?: 0)
        result = 31 * result + (idfa?.hashCode() ?: 0)
        result = 31 * result + (idfv?.hashCode() ?: 0)
        result = 31 * result + regionFormat.hashCode()
        result = 31 * result + lowPowerModeEnabled.hashCode()
        result = 31 * result + pid.hashCode()
        return result
    }

    /**
     * sdkVersion and osVersion are not properties: the first is the same fixed string that seeds
     * hashCode, and the second comes from Build at call time. Null values print as the text null.
     */
    override fun toString(): String {
        return "CrashMetadata(" +
            "sdkVersion=4.12.0, " +
            "proguardUuid=$proguardUuid, " +
            "appIdentifier=$appIdentifier, " +
            "appName=$appName, " +
            "appVersion=$appVersion, " +
            "appVersionCode=$appVersionCode, " +
            "buildType=$buildType, " +
            "deviceModel=$deviceModel, " +
            "deviceManufacturer=$deviceManufacturer, " +
            "deviceArch=$deviceArch, " +
            "deviceLocale=$deviceLocale, " +
            "screenWidthPixels=$screenWidthPixels, " +
            "screenHeightPixels=$screenHeightPixels, " +
            "isSimulator=$isSimulator, " +
            "osVersion=${Build.VERSION.RELEASE}, " +
            "osBuild=$osBuild, " +
            "apiLevel=$apiLevel, " +
            "runtimeVersion=$runtimeVersion, " +
            "idfa=$idfa, " +
            "idfv=$idfv, " +
            "regionFormat=$regionFormat, " +
            "lowPowerModeEnabled=$lowPowerModeEnabled, " +
            "pid=$pid" +
            ")"
    }
}
