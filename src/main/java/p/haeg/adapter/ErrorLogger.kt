package p.haeg.adapter

/**
 * ErrorReporter under the name that part of the code uses; Java callers need it as a class.
 */
object ErrorLogger {
    /**
     * A throwable is logged at error level here, the same as error(throwable).
     */
    @JvmStatic
    fun log(throwable: Throwable) = ErrorReporter.log(throwable)

    /**
     * A message is logged at info level here, while error(message) and logError(message) use error
     * level.
     */
    @JvmStatic
    fun log(message: String) = ErrorReporter.log(message)

    @JvmStatic
    fun error(throwable: Throwable) = ErrorReporter.report(throwable)

    @JvmStatic
    fun error(message: String) = ErrorReporter.report(message)

    @JvmStatic
    fun logException(throwable: Throwable) = ErrorReporter.report(throwable)

    @JvmStatic
    fun logError(throwable: Throwable) = ErrorReporter.report(throwable)

    @JvmStatic
    fun logError(message: String) = ErrorReporter.report(message)
}
