// Stand-in for androidx.work's WorkManager: runs enqueued work requests on background threads of this process
// (no persistence across process restarts, constraints not awaited).
package androidx.work

import android.content.Context
import java.util.ArrayDeque
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class WorkManager private constructor(private val context: Context) {

    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(2) { runnable ->
        Thread(runnable, "WorkManager").apply { isDaemon = true }
    }

    /** Unique work by name: the requests still to run, in order; the first one is running or waiting for its delay. */
    private val chains = HashMap<String, ArrayDeque<OneTimeWorkRequest>>()

    fun enqueueUniqueWork(uniqueWorkName: String, existingWorkPolicy: ExistingWorkPolicy, work: OneTimeWorkRequest) {
        synchronized(chains) {
            val waiting = chains[uniqueWorkName]
            if (waiting != null) {
                if (existingWorkPolicy == ExistingWorkPolicy.APPEND_OR_REPLACE) {
                    waiting.addLast(work)
                }
                return
            }
            chains[uniqueWorkName] = ArrayDeque(listOf(work))
        }
        schedule(uniqueWorkName, work, attempt = 0, delayMs = work.initialDelayMs)
    }

    private fun schedule(name: String, work: OneTimeWorkRequest, attempt: Int, delayMs: Long) {
        executor.schedule({ run(name, work, attempt) }, delayMs, TimeUnit.MILLISECONDS)
    }

    private fun run(name: String, work: OneTimeWorkRequest, attempt: Int) {
        val result = try {
            work.workerClass
                .getConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, WorkerParameters(work.inputData, attempt))
                .startWork()
        } catch (t: Throwable) {
            // A worker that throws has failed, as in WorkManager.
            ListenableWorker.Result.failure()
        }
        when (result) {
            ListenableWorker.Result.Retry -> {
                // EXPONENTIAL: base delay doubled for each earlier retry.
                val backoffMs = work.backoffDelayMs shl attempt.coerceAtMost(20)
                schedule(name, work, attempt + 1, backoffMs)
            }
            ListenableWorker.Result.Success -> {
                val next = synchronized(chains) {
                    val chain = chains.getValue(name)
                    chain.removeFirst()
                    chain.peekFirst().also { if (it == null) chains.remove(name) }
                }
                if (next != null) schedule(name, next, attempt = 0, delayMs = next.initialDelayMs)
            }
            ListenableWorker.Result.Failure -> {
                // Work appended after a failed request fails with it.
                synchronized(chains) { chains.remove(name) }
            }
        }
    }

    companion object {
        private var instance: WorkManager? = null

        /** The WorkManager of the application of [context] (under Robolectric each test has its own application). */
        @JvmStatic
        fun getInstance(context: Context): WorkManager = synchronized(this) {
            val application = context.applicationContext ?: context
            instance?.takeIf { it.context === application } ?: WorkManager(application).also { instance = it }
        }
    }
}
