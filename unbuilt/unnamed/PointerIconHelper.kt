/*
 * Sets a view's pointer to the system text I-beam for a TextPointer source and to the arrow
 * otherwise, including null, assigning it only when it differs.
 */
package unnamed

import android.view.PointerIcon
import android.view.View

public object PointerIconHelper {
    fun applyPointerIcon(
        view: View,
        source: PointerIconSource?,
    ) {
        val type = when (source) {
            // системный I-beam
            is TextPointer -> PointerIcon.TYPE_TEXT
            // стрелка
            else -> PointerIcon.TYPE_ARROW
        }
        val desired = PointerIcon.getSystemIcon(view.context, type)
        if (view.pointerIcon != desired) {
            view.pointerIcon = desired
        }
    }
}
