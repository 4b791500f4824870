package com.moloco.sdk.internal.services

import android.os.Build

/** Reads the device's model, maker and Android API level for crash metadata. */
class SdkInfoProvider {

    data class DeviceInfo(
        val model: String,
        val manufacturer: String,
        val apiLevel: Int,
    )

    /**
     * Read fresh on each call; a null MODEL or MANUFACTURER becomes an empty string.
     */
    fun get(): DeviceInfo = DeviceInfo(
        model = Build.MODEL.orEmpty(),
        manufacturer = Build.MANUFACTURER.orEmpty(),
        apiLevel = Build.VERSION.SDK_INT,
    )
}
