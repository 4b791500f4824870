package p.haeg.adapter

/**
 * Thrown (or handed on) by the ANR watchdog when the main thread stops answering. Its [cause]
 * carries the main thread's stack trace, with the thread's name and state as its message
 * ("main (state = BLOCKED)"), so the report can tell a busy thread from a blocked one.
 */
class AnrException(cause: Throwable) : Error("Application Not Responding", cause)
