package unnamed

/** One step of a data class's hashCode: adds the hash of a String field and multiplies by the factor. */
object HashCombining {

    /** (hash + the hash of [value]) * [factor]. */
    @JvmStatic
    fun mixString(hash: Int, factor: Int, value: String): Int = (hash + value.hashCode()) * factor
}
