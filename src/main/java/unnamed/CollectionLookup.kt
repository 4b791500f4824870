package unnamed

import org.prebid.mobile.AdSize

/**
 * The width and height that a Prebid banner's format records from the sizes its bid was made for: the width of the
 * first size and the height of the last (one size, the usual case, gives that size). No sizes give no value.
 */
object CollectionLookup {

    /**
     * Empty sizes give null; a single size gives its own width here and its height below.
     */
    fun firstOf(sizes: Collection<AdSize>): Int? = sizes.firstOrNull()?.width

    fun lastOf(sizes: Collection<AdSize>): Int? = sizes.lastOrNull()?.height
}
