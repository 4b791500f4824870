package p.haeg.adapter

/**
 * The activity class names that a full-screen ad of a network is shown in, as the features of an
 * ad expect them.
 */
object ActivityClasses {

    /** The list that holds the one activity class [className]. */
    @JvmStatic
    fun forName(className: String): List<String> = listOf(className)
}
