package p.haeg.adapter

/** ErrorReporter under the name two Kotlin callers use. */
typealias ExceptionLogger = ErrorReporter
