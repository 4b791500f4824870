package p.haeg.adapter

/**
 * Runs the ANR watchdog task on its own daemon thread, used on Android versions that keep no ANR
 * history. One watchdog runs at a time: a start while the last one is still running does nothing.
 */
object AnrWatchdog {
    /**
     * This is guarded by the class lock that the synchronized start holds.
     */
    private var thread: Thread? = null

    @JvmStatic
    @Synchronized
    fun start(watchdog: Runnable) {
        if (thread?.isAlive == true) return
        thread = Thread(watchdog, "|ANR-WatchDog|").apply {
            // A daemon thread, so the watchdog never keeps the process from exiting.
            isDaemon = true
            start()
        }
    }
}
