package unnamed

/** Kotlin's error(), under the name that the suspend lambdas use. */
object Failures {

    /** Throws IllegalStateException with [message]. */
    @JvmStatic
    fun illegalState(message: String): Nothing = error(message)
}
