package unnamed

/** The player library's state assertion, handed on to Kotlin's check. */
object RegexQuoter {

    /** Throws IllegalStateException when [expression] is false. */
    @JvmStatic
    fun checkState(expression: Boolean) = check(expression)
}
