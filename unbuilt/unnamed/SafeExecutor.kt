/*
 * Submits runnables through a TaskScheduler, which implementers must be, cancelling any pending
 * copy of the same command first; the try variants turn any Throwable into false.
 */
package unnamed

interface SafeExecutor {
    /**
     * 在延迟之后执行任务
     */
	fun tryExecuteDelayed(
		command: Runnable,
		timeUntilRuntime: Long,
	) = try {
		val scheduler = this as TaskScheduler
		scheduler.cancel(command, false)
		scheduler.schedule(command, timeUntilRuntime)
		true
	} catch (_: Throwable) {
		false
	}

	fun tryExecute(command: Runnable) =
		try {
			execute(command)
			true
		} catch (_: Throwable) {
			false
		}

	fun execute(command: Runnable) {
		val scheduler = this as TaskScheduler
		scheduler.cancel(command, false)
		scheduler.schedule(command, 0L)
	}
}
