package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import com.moloco.sdk.internal.services.config.ConfigStore

/** Start-up choices that the SDK configuration makes. */
object StartupCoordinator {

    /**
     * True when the configuration sets "CrashReportingImmediatePendingDeliveryEnabled" to true: the
     * crash reports still pending at start-up are then sent at once instead of being queued for the
     * background upload (CrashReportingService.scanPendingReports).
     */
    @JvmStatic
    fun isImmediatePendingDeliveryEnabled(configStore: ConfigStore): Boolean =
        configStore.configs["CrashReportingImmediatePendingDeliveryEnabled"]?.trim().toBoolean()
}
