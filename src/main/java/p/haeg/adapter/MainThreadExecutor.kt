package p.haeg.adapter

/**
 * Main-thread scheduling for Kotlin function blocks (ClassChecker does the same for Runnables).
 */
object MainThreadExecutor {

    /** Queues [task] on the main thread, also when called there. */
    @JvmStatic
    fun postOnMainThread(task: () -> Unit) {
        ClassChecker.post(Runnable { task() })
    }

    /** Runs [task] at once on the main thread, or queues it there from any other thread. */
    @JvmStatic
    fun runOnMainThread(task: () -> Unit) {
        // Unlike postOnMainThread, a call made on the main thread runs the task before returning.
        ClassChecker.runOnMainThread(Runnable { task() })
    }
}
