/*
 * Paints a region of a bitmap image stretched over the whole drawing scope, using the alpha and
 * tint stored by applyAlpha and applyColorFilter. The source offset and size are each packed into
 * a Long and checked at construction, and the source size also serves as the intrinsic size.
 * Filter quality and alpha both start at 1. Equality and hashing use the image, the region and the
 * quality, but not alpha or tint.
 */
package unnamed

class BitmapPainter(
    @JvmField val image: BitmapImage,
    @JvmField val srcOffset: Long,
    @JvmField val srcSize: Long
) : PainterBase() {
    @JvmField
    var filterQuality: Int
    @JvmField
    val dstSize: Long
    @JvmField
    var alpha: Float = 0f
    @JvmField
    var colorFilter: ColorTint? = null

    override fun getIntrinsicSize(): Long = GeometryUtils.toSize(dstSize)

    /**
     * The scope size is rounded to whole pixels and packed as the destination size, so the source
     * region always fills the scope.
     */
    override fun onDraw(vp: DrawingScope) = DrawingScope.drawImageDefault(
        vp, image, srcOffset, srcSize,
        GeometryUtils.packIntSize(
            RoundingMath.roundToInt(SizeMath.width(vp.getSize())),
            RoundingMath.roundToInt(SizeMath.height(vp.getSize()))
        ),
        alpha, colorFilter, filterQuality, 328
    )

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorTint?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false

        return image == other.image &&
            srcOffset == other.srcOffset &&
            IntSizes.equalsValue(srcSize, other.srcSize) &&
            filterQuality == other.filterQuality
    }

    override fun hashCode(): Int {
        val base = image.hashCode() * 31
        val mixed = Hashing.mixLong(Hashing.mixLong(base, 31, srcOffset), 31, srcSize)
        return filterQuality.hashCode() + mixed
    }

    override fun toString(): String {
        val sb = StringBuilder("BitmapPainter(image=").append(image)
            .append(", srcOffset=").append(IntOffsets.format(srcOffset))
            .append(", srcSize=").append(IntSizes.format(srcSize))
            .append(", filterQuality=")
        val quality = filterQuality
        val qualityName = when (quality) {
            0 -> "None"
            1 -> "Low"
            2 -> "Medium"
            3 -> "High"
            else -> "Unknown"
        }
        return sb.append(qualityName).append(')').toString()
    }

    init {
        this.filterQuality = 1
        // The high 32 bits hold x or width and the low 32 bits hold y or height. For example,
        // srcSize 0x0000006400000032 is 100 by 50, and it passes only if both halves are
        // non-negative and the bitmap is at least 100 wide and 50 tall.
        if ((srcOffset shr 32).toInt() < 0 ||
            (0xFFFFFFFFL and srcOffset).toInt() < 0 ||
            (srcSize shr 32).toInt() < 0 ||
            (0xFFFFFFFFL and srcSize).toInt() < 0 ||
            ((srcSize shr 32).toInt() > image.bitmap.width ||
                (0xFFFFFFFFL and srcSize).toInt() > image.bitmap.height)
        ) {
            Failures.fail("Failed requirement.")
            throw KotlinNothingValueException()
        }
        this.dstSize = srcSize
        this.alpha = 1f
    }
}
