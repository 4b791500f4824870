package unnamed

/** Kotlin's listOf and contains, under the name that the callers use. */
object ListUtils {

    /** A read-only list of the one [element]. */
    @JvmStatic
    fun <T> listOf(element: T): List<T> = kotlin.collections.listOf(element)

    /** Whether [elements] holds [element]. */
    @JvmStatic
    fun <T> contains(elements: Iterable<T>, element: T): Boolean = elements.contains(element)
}
