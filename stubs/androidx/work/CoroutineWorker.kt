// Stand-in for androidx.work's CoroutineWorker: a worker whose work is a suspend function.
package androidx.work

import android.content.Context
import kotlinx.coroutines.runBlocking

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {

    /**
     * doWork runs inside runBlocking on the WorkManager thread, not on Dispatchers.Default as in
     * androidx.work.
     */
    abstract suspend fun doWork(): Result

    /** WorkManager's background thread waits here until [doWork] completes. */
    internal override fun startWork(): Result = runBlocking { doWork() }
}
