/*
 * Collects ANR reports while the app is in the foreground. From Android R on, the system ANR log
 * is read and fed to reportAnr; earlier versions start a watchdog. Reports are uploaded with a
 * dump of the tracked ads and tagged as SDK or app ANRs.
 */
package p.haeg.adapter

import android.os.Build

import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import kotlinx.coroutines.CoroutineDispatcher

import unnamed.AnrWatchdogTask

fun scheduleAnrCheck(taskDispatcher: CoroutineDispatcher) {
    try {
        MibeFen.getContext()?.let { context ->
            if (ForegroundActivityManager.isInForeground()) {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                        AnrLogExtractor.collectAnr(
                            context = context,
                            taskDispatcher = taskDispatcher,
                            anrLogExtractorCallback = ::reportAnr
                        )
                    }

                    else -> {
                        AnrWatchdog.start(AnrWatchdogTask(0))
                    }
                }
            }
        }
    } catch (e: Exception) {
        ErrorReporter.report(e)
    }
}

private fun reportAnr(data: String, tag: String = "ANR") {
    // Check for MibeFen source in the stack trace
    val parts = data.split("\\)".toRegex(), limit = 2)
    // Reports whose first part shows the thread as runnable are skipped.
    if (parts.size > 1 && !parts[0].contains("state = RUNNABLE") && !parts[0].contains("tid=1 Runnable")) {
        val mibeFen = MibeFenInternal
        val adFormatData = buildString {
            if (mibeFen.getAdapterManager().isMediationIntegrated()) {
                append(mibeFen.getAdapterManager().directMediationAdReferences.toString())
                append("\n\n")
            } else {
                append(mibeFen.getAdRegistry().toString())
                append("\n\n")
            }
            append(data)
        }
        // The report is an SDK_ANR when the text after the first ')' names this package or
        // com.mibefen, and an APP_ANR otherwise.
        if (parts[1].contains("p.haeg.adapter") || parts[1].contains("com.mibefen")) {
            CrashUploader.upload(AdType.SDK_ANR, tag, adFormatData)
        } else {
            CrashUploader.upload(AdType.APP_ANR, tag, adFormatData)
        }
    }
}

fun reportThrowableAnr(exception: AnrException) {
    // Nothing is reported when there is no cause or the stack trace string is null.
    exception.cause?.run { ClassChecker.getStackTraceString(this)?.run { reportAnr(this) } }
}
