package com.moloco.sdk.internal.error.crash.anr

import android.app.ApplicationExitInfo
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.InputStream

/**
 * One entry of the process exit history (ApplicationExitInfo, API 30 and up), as the ANR scan
 * reads it.
 */
@RequiresApi(Build.VERSION_CODES.R)
class ExitInfoRecord(private val info: ApplicationExitInfo) {

    /** One of the ApplicationExitInfo.REASON_* values. */
    val reason: Int get() = info.reason

    /** When the process died, in epoch milliseconds. */
    val timestamp: Long get() = info.timestamp

    /** The process importance when it died (ActivityManager.RunningAppProcessInfo.IMPORTANCE_*). */
    val importance: Int get() = info.importance

    /**
     * The system's free-text note on the exit, null when it gave none. Like the other members, it
     * is read from the wrapped info on every access.
     */
    val description: String? get() = info.description

    /**
     * The thread dump the system took (for an ANR), opened anew on each read; the reader closes it.
     * Null when the system kept none.
     */
    val trace: InputStream? get() = info.traceInputStream
}
