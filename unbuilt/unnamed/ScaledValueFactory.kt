/*
 * Creates a ScaledState that pairs the fixed scale with the value converted by the scope's
 * unitsToPx function. Two factories are equal when both their scale and their value match.
 */
package unnamed

public class ScaledValueFactory(
    @JvmField val value: Any?,
    @JvmField val scale: Float,
) : StateFactory {
    override fun createState(scope: StateScope): State {
        // The scope's converter is only applied when a value is present.
        val resolved = value?.let { (scope.unitsToPx as (Any?) -> Any?).invoke(it) as ResolvedValue? }
        return ScaledState(scale, resolved)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ScaledValueFactory) return false
        if (other.scale != scale) return false
        if (other.value != value) return false
        return true
    }

    override fun hashCode(): Int {
        val result = HashUtils.combine(1.0f, (value?.hashCode() ?: 0) * 31, 31)
        return scale.hashCode() + result
    }
}
