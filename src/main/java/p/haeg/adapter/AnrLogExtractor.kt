package p.haeg.adapter

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Retrieves ANR (Application Not Responding) or TRACE logs using Application Exit Info.
 * Remembers once an ANR has been handled to avoid repeated processing.
 */
internal object AnrLogExtractor {

    private val handled = AtomicBoolean(false)

    /**
     * Attempts to read and process ANR (Application Not Responding) trace from the given [applicationExitInfo].
     * Extracts the ANR trace for the main thread and invokes the callback with the result.
     * If the main thread trace cannot be extracted, the whole trace is passed to the callback instead.
     * If the information is already handled, does nothing.
     * Handles IO errors gracefully.
     */
    private fun processExitInfo(
        applicationExitInfo: ApplicationExitInfo, anrLogExtractorCallback: (String, String) -> Unit
    ) {
        try {

            // The flag is set only after a main-thread trace is sent, so a run that fell back to
            // the whole trace is retried on the next collection.
            if (handled.get()) return

            // The IOException catch only covers reading the stream; an exception inside the inner
            // try is reported through the fallback callback instead.
            (applicationExitInfo.traceInputStream ?: return).use {
                InputStreamReader(it).use { isr ->
                    BufferedReader(isr).use { reader ->
                        val anrTrace = reader.lines().collect(Collectors.joining("\n"))
                        try {
                            // 1. Extract the main thread trace
                            val mainThreadTraceStart: String =
                                anrTrace.split("\n").first { it.startsWith("\"main\"") }
                            val mainThreadTrace =
                                anrTrace.substring(anrTrace.indexOf(mainThreadTraceStart))
                            // Throws when the main-thread section has no empty line: indexOfFirst
                            // gives -1 and index -2 is out of range, which sends the whole trace
                            // instead.
                            val mainThreadTraceEnd: String = // the line right before the first empty line
                                mainThreadTrace.split("\n")[mainThreadTrace.split("\n")
                                    .indexOfFirst { it.isEmpty() } - 1]
                            // Cuts at the first occurrence of the end line's text, so the last
                            // frame itself is dropped; if that text also appears earlier, the cut
                            // lands there instead.
                            val mainThreadTraceOnly = mainThreadTrace.substring(
                                0, mainThreadTrace.indexOf(mainThreadTraceEnd)
                            ) + "ProcessId = ${applicationExitInfo.pid}\n"

                            // 2. send result
                            anrLogExtractorCallback(mainThreadTraceOnly, "ANR")
                            handled.set(true)
                        } catch (ex: Exception) {
                            anrLogExtractorCallback(
                                anrTrace, "ANR_TRACE_TOTAL"
                            )
                            ErrorReporter.log(ex)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            ErrorReporter.log(e)
        }
    }

    fun collectAnr(
        context: Context, taskDispatcher: CoroutineDispatcher, anrLogExtractorCallback: (String, String) -> Unit
    ) {
        val activityService =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        collectFromActivityManager(activityService, taskDispatcher, anrLogExtractorCallback)
    }

    /**
     * Collects ANR information from the ActivityManager.
     *
     * Looks, within a 60 second timeout, for the first Application Not Responding (ANR) entry
     * among the system's process exit info.
     * If found, processes the exit info with the provided callback.
     * Does nothing if ANR has already been handled to avoid duplicate collection.
     * If no ANR exit info is found, nothing happens.
     *
     * @param activityService The [ActivityManager] instance used to query exit info.
     * @param taskDispatcher The dispatcher the lookup runs on.
     * @param anrLogExtractorCallback Callback to handle the collected ANR information.
     */
    private fun collectFromActivityManager(
        activityService: ActivityManager,
        taskDispatcher: CoroutineDispatcher,
        anrLogExtractorCallback: (String, String) -> Unit
    ) {
        // Cheap early exit before launching; processExitInfo checks the flag again because two
        // launches can both pass this check.
        if (handled.get() == true) return

        CoroutineScopes.sharedScope.launch(taskDispatcher) {
            // Throws TimeoutCancellationException if the lookup takes longer than 60 seconds; it
            // is not caught here, so it ends the coroutine.
            withTimeout(60000L) {
                try {
                    val applicationExitInfo =
                        activityService.getHistoricalProcessExitReasons(null, 0, 0).first { it.reason == ApplicationExitInfo.REASON_ANR }
                    processExitInfo(applicationExitInfo, anrLogExtractorCallback)
                } catch (noSuchElementException: NoSuchElementException) {
                    // no ANR among the exit reasons
                }
            }
        }
    }
}
