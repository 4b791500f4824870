package p.haeg.adapter

/**
 * AdLoadManager2 under the name some callers use.
 */
object TaskExecutor {
    /**
     * Runs a publisher callback on the main thread, after the caller's current work.
     */
    fun execute(block: () -> Unit) = AdLoadManager2.loadOnMainThread(Runnable(block))
}
