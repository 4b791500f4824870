/*
 * Derives an inset source whose four sides are the sides of minuend minus those of subtrahend,
 * each clamped at zero: a top of 10 minus 16 gives 0, while 16 minus 10 gives 6. Left and right
 * pass the layout direction to both operands. Nothing is cached, so every call queries both
 * sources again.
 */
package unnamed

class ClampedDifference constructor(
    val minuend: InsetSource,
    val subtrahend: InsetSource,
) : InsetSource {

    override fun getTop(stamp: DensityScale): Int {
        return (minuend.getTop(stamp) - subtrahend.getTop(stamp))
            .coerceAtLeast(0)
    }

    override fun getLeft(
        stamp: DensityScale,
        field: LayoutDir,
    ): Int {
        return (minuend.getLeft(stamp, field) - subtrahend.getLeft(stamp, field))
            .coerceAtLeast(0)
    }

    override fun getBottom(stamp: DensityScale): Int {
        return (minuend.getBottom(stamp) - subtrahend.getBottom(stamp))
            .coerceAtLeast(0)
    }

    override fun getRight(
        stamp: DensityScale,
        field: LayoutDir,
    ): Int {
        return (minuend.getRight(stamp, field) - subtrahend.getRight(stamp, field))
            .coerceAtLeast(0)
    }

    /**
     * Operand order matters, so a difference with swapped operands is a different, unequal object.
     */
    override operator fun equals(other: Any?): Boolean {
        return (other === this) ||
                (other is ClampedDifference) &&
                (other.minuend == minuend && other.subtrahend == subtrahend)
    }

    override fun hashCode(): Int {
        return 31 * minuend.hashCode() + subtrahend.hashCode()
    }

    override fun toString(): String {
        return "($minuend - $subtrahend)"
    }
}
