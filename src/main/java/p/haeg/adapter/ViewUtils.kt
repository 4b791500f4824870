package p.haeg.adapter

import android.view.View
import android.view.ViewParent

/**
 * findParent returns the direct parent only; it does not walk up the tree.
 */
object ViewUtils {

    /** The parent that [view] is attached to; null when it is attached to none. */
    @JvmStatic
    fun findParent(view: View): ViewParent? = view.parent
}
