package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import p.haeg.adapter.AnrException
import p.haeg.adapter.reportThrowableAnr

/**
 * The ANR watchdog that AnrWatchdog runs on its own thread where the system keeps no ANR history; kind picks the body:
 * 0: posts a tick to the main thread and waits for it as long as the system waits before it calls an app not
 * responding (5 seconds); a tick that is not answered in time is reported once, as an AnrException whose cause holds
 * the main thread's stack, its name and state ("main (state = BLOCKED)"), and the watchdog waits for the main thread to
 * answer again before it watches on. It runs until its thread is interrupted.
 */
class AnrWatchdogTask(private val kind: Int) : Runnable {

    override fun run() {
        // Any kind other than 0 does nothing and returns at once.
        when (kind) {
            0 -> watchMainThread()
        }
    }

    private fun watchMainThread() {
        val mainLooper = Looper.getMainLooper()
        val mainHandler = Handler(mainLooper)
        try {
            while (!Thread.currentThread().isInterrupted) {
                // A CountDownLatch cannot be reset, so each tick gets its own.
                val answered = CountDownLatch(1)
                mainHandler.post { answered.countDown() }
                // The await also ends the loop through InterruptedException when the thread is
                // interrupted while waiting.
                if (!answered.await(ANR_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    val mainThread = mainLooper.thread
                    val trace = Throwable("${mainThread.name} (state = ${mainThread.state})")
                    trace.stackTrace = mainThread.stackTrace
                    reportThrowableAnr(AnrException(trace))
                    // Blocks until the stalled tick runs, so one stall gives one report rather
                    // than one per cycle.
                    answered.await()
                }
                // Ticks are 5 s apart, so a stall that starts just after a tick is answered can
                // last nearly 10 s without a report.
                Thread.sleep(ANR_TIMEOUT_MS)
            }
        } catch (_: InterruptedException) {
            // The thread was stopped.
        }
    }

    private companion object {
        const val ANR_TIMEOUT_MS = 5000L
    }
}
