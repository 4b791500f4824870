// Stand-in for androidx.work's ListenableWorker: the base of the workers that WorkManager runs, and their Result.
package androidx.work

import android.content.Context

abstract class ListenableWorker(context: Context, params: WorkerParameters) {

    val applicationContext: Context = context.applicationContext ?: context

    val inputData: Data = params.inputData

    /** 0 on the first run, then one more for each retry. */
    val runAttemptCount: Int = params.runAttemptCount

    /** Runs the work on the calling thread (WorkManager's background thread) and returns its outcome. */
    internal abstract fun startWork(): Result

    /** Outcome of one run: done, failed for good, or to be run again after the request's backoff. */
    sealed class Result {
        internal object Success : Result()
        internal object Failure : Result()
        internal object Retry : Result()

        /**
         * Unlike androidx.work, no Result here carries output Data.
         */
        companion object {
            @JvmStatic
            fun success(): Result = Success

            @JvmStatic
            fun failure(): Result = Failure

            @JvmStatic
            fun retry(): Result = Retry
        }
    }
}
