package p.haeg.adapter

/**
 * A unit of work handed to the SDK's executors.
 */
class AdTask(private val task: Runnable) : Runnable {
    override fun run() {
        // Runs the wrapped task on the calling thread; its exceptions pass through.
        task.run()
    }
}
