package unnamed

/** The activity class names of an ad that shows in no activity of its own: none. */
object ActivityNames {
    /**
     * This is the shared empty list and cannot be modified, so copy it before adding names.
     */
    @JvmField val DEFAULT: List<String> = emptyList()
}
