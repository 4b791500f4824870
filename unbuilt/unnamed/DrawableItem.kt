/*
 * Wraps a drawable as a DisplayItem with its alignment, gravity, tint, description and mirror and
 * filter flags, and gives it value equality. equals compares all seven properties, and hashCode
 * folds the same seven with the 31-multiplier scheme.
 */
package unnamed

import android.graphics.drawable.Drawable

internal class DrawableItem(
    val drawable: Drawable,
    override val contentAlignment: Alignment2,
    val gravity: Int,
    val colorFilter: Tint?,
    val contentDescription: String?,
    val mirror: Boolean,
    val filter: Boolean
) : DisplayItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawableItem) return false
        return drawable == other.drawable &&
            contentAlignment == other.contentAlignment &&
            gravity == other.gravity &&
            colorFilter == other.colorFilter &&
            contentDescription == other.contentDescription &&
            mirror == other.mirror &&
            filter == other.filter
    }

    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + contentAlignment.hashCode()
        result = 31 * result + Hashes.enumHash(gravity)
        // A missing tint or description adds 0, consistent with equals treating two nulls as
        // equal.
        result = 31 * result + (colorFilter?.hashCode() ?: 0)
        result = 31 * result + (contentDescription?.hashCode() ?: 0)
        result = 31 * result + mirror.hashCode()
        result = 31 * result + filter.hashCode()
        return result
    }
}
