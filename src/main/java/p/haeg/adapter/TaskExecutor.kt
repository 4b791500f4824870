package p.haeg.adapter

import java.util.concurrent.Callable

/**
 * AdLoadManager2 under the name some callers use.
 */
object TaskExecutor {
    @JvmStatic
    fun getInstance(): AdLoadManager2 = AdLoadManager2

    /**
     * Runs [task] in the background and hands its result to [callback] there.
     */
    @JvmStatic
    fun <T> execute(task: Callable<T>, callback: ResponseCallback<T>) = AdLoadManager2.execute(task, callback)

    /**
     * Runs a publisher callback on the main thread, after the caller's current work.
     */
    fun execute(block: () -> Unit) = AdLoadManager2.loadOnMainThread(Runnable(block))
}
