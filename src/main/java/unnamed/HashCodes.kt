package unnamed

/** One step of a data class's hashCode: adds the hash of a Boolean field and multiplies by the factor. */
object HashCodes {

    /** (hash + the hash of [value]) * [factor]; (0, 31, true) gives 1231 * 31. */
    @JvmStatic
    fun combine(hash: Int, factor: Int, value: Boolean): Int = (hash + value.hashCode()) * factor
}
