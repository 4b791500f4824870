package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

import androidx.work.WorkManager

/**
 * Transport for work that must outlive its caller (crash report uploads, see CrashReportDelivery):
 * the requests go to [workManager].
 */
class PersistentTransport(val workManager: WorkManager)
