package com.drateno.mas.utils

import android.content.Context
import android.content.pm.PackageManager

/** App facts that the layer reads: its version, manifest meta-data, the AdMob app id, versions of adapter modules. */
object Yodo1MasUtils {
    /** The version this mediation layer reports to the backend when the manifest names none. */
    private const val SDK_VERSION = "1.0.0"

    /**
     * This always returns the constant; it reads nothing from the manifest.
     */
    @JvmStatic
    fun getSdkVersion(): String = SDK_VERSION

    @JvmStatic
    fun getAppVersion(context: Context): String = try {
        // versionName is null when the manifest sets none; that and a missing package both give
        // "".
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /** A manifest meta-data value of the application as text, or defaultValue when absent. */
    @JvmStatic
    fun getMetaData(context: Context, key: String, defaultValue: String?): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Values that are not strings come back through toString(), so an integer 5 reads "5".
            // An absent key, or one mapped to null, gives defaultValue.
            info.metaData?.get(key)?.toString() ?: defaultValue
        } catch (e: PackageManager.NameNotFoundException) {
            defaultValue
        }
    }

    /** The AdMob app id that the app declares in its manifest (com.google.android.gms.ads.APPLICATION_ID). */
    @JvmStatic
    fun getAdmobId(context: Context): String? = getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID", null)

    /**
     * The network SDK version that an adapter module records in its BuildConfig (static field SDK_VERSION), or null
     * when the module is not in the app.
     */
    @JvmStatic
    fun getNetworkSDKVersion(buildConfigClassName: String): String? = try {
        // The class name must be fully qualified. Catching Exception covers a missing class, a
        // missing field and an instance field, since get(null) throws on one. A null field value
        // gives null.
        Class.forName(buildConfigClassName).getField("SDK_VERSION").get(null)?.toString()
    } catch (e: Exception) {
        null
    }
}
