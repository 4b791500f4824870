/*
 * Pairs a theme with an integer id as a data-class key, so two keys are equal only when both
 * fields match.
 */
package unnamed

import android.content.res.Resources

data class ThemeKey(
    val theme: Resources.Theme,
    val id: Int,
) {
    override fun toString(): String = "Key(theme=$theme, id=$id)"
}
