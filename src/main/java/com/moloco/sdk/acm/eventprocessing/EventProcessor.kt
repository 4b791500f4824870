package com.moloco.sdk.acm.eventprocessing

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.moloco.sdk.internal.error.crash.anr.ExitInfoRecord

/**
 * What the ANR scan (AnrReporter) reads from the device: the Android API level ([sdkInt]) and the
 * history of how the app's processes ended ([records]).
 */
class EventProcessor(private val context: Context) {

    fun sdkInt(): Int = Build.VERSION.SDK_INT

    /** The app's recorded process exits, newest first (the system keeps a limited number). */
    @RequiresApi(Build.VERSION_CODES.R)
    fun records(): List<ExitInfoRecord> {
        // Without an ActivityManager the history reads as empty rather than failing.
        val activityManager = context.getSystemService(ActivityManager::class.java) ?: return emptyList()
        // A null package, pid 0 and max 0 ask for every recorded exit of this app's own package.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0).map(::ExitInfoRecord)
    }
}
