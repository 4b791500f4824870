/*
 * Value key over an image format, width, height and visibility flag for hash-based lookups: equals
 * compares all four fields and hashCode mixes the same four.
 */
package unnamed

class CacheKey(val format: ImageFormat?, val width: Int, val height: Int, val visible: Boolean?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheKey) return false
        return this.format == other.format
                && this.width == other.width
                && this.height == other.height
                && this.visible == other.visible
    }

    override fun hashCode(): Int {
        var f = this.format?.hashCode() ?: 0
        // A zero width or height adds 0 without calling hashOf.
        f = 31 * f + width.let { if (it != 0) ValueTypeKind.hashOf(it) else 0 }
        f = 887503681 * f + height.let { if (it != 0) ValueTypeKind.hashOf(it) else 0 }
        f = 31 * 31 * f + (visible?.hashCode() ?: 0)
        return 923521 * f
    }

}
