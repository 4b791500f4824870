/*
 * Bundles an integer key, four flags, two delays and a set into an immutable value with
 * field-by-field equality and hashing, plus a shared DEFAULT instance.
 */
package unnamed

class CacheSettings(
    val key: Int,
    val str: Boolean,
    val str2: Boolean,
    val str3: Boolean,
    val str4: Boolean,
    val updateDelay: Long,
    val maxDelay: Long,
    val strings: Set<*>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact same runtime class, so an instance of a subclass is never equal.
        if (other != null && CacheSettings::class.java == other.javaClass) {
            other as CacheSettings
            if (str == other.str && str2 == other.str2 && str3 == other.str3 && str4 == other.str4 &&
                updateDelay == other.updateDelay && maxDelay == other.maxDelay && key == other.key
            ) {
                return strings == other.strings
            }
        }
        return false
    }

    override fun hashCode(): Int {
        val result = ((((SharedHelpers.ordinalOf(key) * 31 + (if (str) 1 else 0)) * 31 + (if (str2) 1 else 0)) * 31 +
                (if (str3) 1 else 0)) * 31 + (if (str4) 1 else 0)) * 31
        // Each Long is folded by xoring its high and low halves, and the set's hash is added last.
        return strings.hashCode() +
                ((result + (updateDelay xor (updateDelay ushr 32)).toInt()) * 31 +
                        (maxDelay xor (maxDelay ushr 32)).toInt()) * 31
    }

    companion object {
        /**
         * Defaults are key 1, all four flags false, both delays -1 and an empty set.
         */
        @JvmField
        val DEFAULT = CacheSettings(1, false, false, false, false, -1L, -1L, EmptyValueSet.INSTANCE)
    }
}
