package p.haeg.adapter

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The SDK's task runner: a few background threads for the SDK's own work (reports, page reads,
 * verdicts), and the main thread for what must run there. A task that throws is reported and
 * leaves the threads running.
 */
object AdLoadManager2 {
    private const val THREAD_COUNT = 4

    private val background: ScheduledExecutorService = Executors.newScheduledThreadPool(THREAD_COUNT) { runnable ->
        Thread(runnable, "mibefen-task").apply { isDaemon = true }
    }

    private val mainThread by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getInstance(): AdLoadManager2 = this

    /**
     * AdLoadManager schedules its requests through getLoader(), which is this runner.
     */
    fun getLoader(): AdLoadManager2 = this

    fun loadInBackground(task: Runnable) {
        background.execute(guarded(task))
    }

    fun postBackground(task: Runnable) = loadInBackground(task)

    fun loadOnMainThread(task: Runnable) {
        mainThread.post(guarded(task))
    }

    fun scheduleLoad(task: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        background.schedule(guarded(task), delay, unit)

    fun loadDelayed(task: Runnable, delay: Long, unit: TimeUnit) {
        scheduleLoad(task, delay, unit)
    }

    fun postDelayed(task: Runnable, delayMillis: Long) = loadDelayed(task, delayMillis, TimeUnit.MILLISECONDS)

    private fun guarded(task: Runnable) = Runnable {
        try {
            task.run()
        } catch (t: Throwable) {
            ErrorReporter.report(t)
        }
    }
}
