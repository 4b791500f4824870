package com.moloco.sdk.internal.services

import android.content.Context
import android.os.Build

/** Reads the host app's identity for crash metadata: see [AppInfo]. */
class DeviceInfoProvider(private val context: Context) {

    /**
     * The app's package [name], its label as [displayName], and its [version] name and
     * [versionCode] as installed.
     */
    data class AppInfo(
        val name: String,
        val displayName: String,
        val version: String,
        val versionCode: String,
    )

    fun get(): AppInfo {
        val packageManager = context.packageManager
        /**
         * Flags 0: no extra package data is requested.
         */
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        /**
         * longVersionCode exists from API 28 (P); earlier versions only have the int versionCode.
         */
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
        /**
         * A null versionName is sent as an empty string.
         */
        return AppInfo(
            name = context.packageName,
            displayName = context.applicationInfo.loadLabel(packageManager).toString(),
            version = packageInfo.versionName.orEmpty(),
            versionCode = versionCode.toString(),
        )
    }
}
