package p.haeg.adapter

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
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

    /**
     * Daemon threads, so queued tasks never keep the process alive. The four threads share
     * immediate, delayed and repeated work.
     */
    private val background: ScheduledExecutorService = Executors.newScheduledThreadPool(THREAD_COUNT) { runnable ->
        Thread(runnable, "mibefen-task").apply { isDaemon = true }
    }

    /**
     * Lazy, so the main Looper is looked up only when a main-thread task is first posted.
     */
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

    /**
     * The returned future can cancel the task before it runs.
     */
    fun scheduleLoad(task: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        background.schedule(guarded(task), delay, unit)

    fun loadDelayed(task: Runnable, delay: Long, unit: TimeUnit) {
        scheduleLoad(task, delay, unit)
    }

    fun postDelayed(task: Runnable, delayMillis: Long) = loadDelayed(task, delayMillis, TimeUnit.MILLISECONDS)

    /**
     * Runs [task] on the thread [priority] names, hands its result to [callback] on that thread,
     * then releases the task.
     */
    fun <T> executeWithPriority(task: Callable<T>, callback: ResponseCallback<T>, priority: ThreadPriority) {
        val run = guarded(Runnable { deliver(task, callback, release = true) })
        // Both paths run the guarded task, so a throw in the task or in the callback is reported
        // rather than lost.
        if (priority == ThreadPriority.MAIN) mainThread.post(run) else background.execute(run)
    }

    fun <T> execute(task: Callable<T>, callback: ResponseCallback<T>) =
        executeWithPriority(task, callback, ThreadPriority.BACKGROUND)

    /**
     * Runs [task] in the background, then tells [callback] there; a Runnable has no result, so the
     * callback gets null.
     */
    fun executeTask(task: Runnable, callback: ResponseCallback<Any?>) = execute(Executors.callable(task), callback)

    fun loadWithListener(task: Runnable, listener: ResponseCallback<Any?>) = executeTask(task, listener)

    /**
     * Runs [task] after [delay], and again every [delay] when [isRepeatable], on the thread
     * [priority] names; a repeated task is never released.
     */
    fun <T> schedule(
        task: Callable<T>,
        callback: ResponseCallback<T>,
        delay: Long,
        unit: TimeUnit,
        isRepeatable: Boolean,
        priority: ThreadPriority,
    ): ScheduledFuture<*> {
        val run = guarded(Runnable { deliver(task, callback, release = !isRepeatable) })
        // The timer always runs on a background thread. For MAIN only the delivery is posted, so
        // the fixed delay counts from the post, not from the run on the main thread.
        val onThread = if (priority == ThreadPriority.MAIN) Runnable { mainThread.post(run) } else run
        return if (isRepeatable) {
            // Fixed delay: the first run comes after delay, not at once, and each later run starts
            // delay after the previous one ends.
            background.scheduleWithFixedDelay(onThread, delay, delay, unit)
        } else {
            background.schedule(onThread, delay, unit)
        }
    }

    fun schedule(
        task: Runnable,
        callback: ResponseCallback<Any?>,
        delay: Long,
        unit: TimeUnit,
        isRepeatable: Boolean,
        priority: ThreadPriority,
    ): ScheduledFuture<*> = schedule(Executors.callable(task), callback, delay, unit, isRepeatable, priority)

    private fun <T> deliver(task: Callable<T>, callback: ResponseCallback<T>, release: Boolean) {
        try {
            callback.accept(task.call())
        } finally {
            // In finally, so a throwing task or callback still lets go of its AdRequestTask. Only
            // an AdRequestTask is released.
            if (release) (task as? AdRequestTask<*>)?.release()
        }
    }

    private fun guarded(task: Runnable) = Runnable {
        try {
            task.run()
        } catch (t: Throwable) {
            // Swallowed after reporting. A throw escaping a repeated task would cancel all its
            // later runs.
            ErrorReporter.report(t)
        }
    }
}
