package p.haeg.adapter

import java.util.concurrent.Callable

/**
 * A unit of work with a result, for the SDK's task runner (AdLoadManager2): call() does the work,
 * release() frees what the task holds once its result has been delivered.
 */
interface AdRequestTask<T> : Callable<T> {
    /**
     * Comes after the result of call() went out, so it may drop what call() needed to build it.
     */
    fun release()
}
