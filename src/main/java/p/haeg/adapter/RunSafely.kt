package p.haeg.adapter

/**
 * Runs [block]; a throwable from it is logged and gives null. AdJsonUtils.runSafely in the form
 * the Kotlin code calls unqualified.
 */
fun <R> runSafely(block: () -> R?): R? = AdJsonUtils.runSafely(block)

/**
 * Logs a throwable that the code catches and goes on from, such as one from an event listener.
 */
fun debugError(throwable: Throwable) = ErrorLogger.log(throwable)
