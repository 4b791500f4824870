package unnamed

/** One step of a data class's hashCode, as [HashCodes.combine] takes it, under the name that its callers use. */
object HashMixing {

    @JvmStatic
    fun mixBoolean(hash: Int, factor: Int, value: Boolean): Int = HashCodes.combine(hash, factor, value)
}
