package p.haeg.adapter

import android.view.View
import android.view.ViewGroup

/**
 * The listener set on a banner's container: passes each child added or removed on to the wrapped
 * listener until release(), after which it does nothing, so a container that keeps it no longer
 * reaches the SDK object behind the wrapped listener.
 */
class HierarchyChangeDelegate private constructor(
    private var listener: ViewGroup.OnHierarchyChangeListener?
) : ViewGroup.OnHierarchyChangeListener {

    override fun onChildViewAdded(parent: View?, child: View?) {
        listener?.onChildViewAdded(parent, child)
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        listener?.onChildViewRemoved(parent, child)
    }

    /**
     * This cannot be undone, since the delegate keeps no other reference. Forwarding again needs a
     * new wrap.
     */
    fun release() {
        listener = null
    }

    companion object {
        /**
         * Each call makes a new delegate, so releasing one leaves the others on the same listener
         * working.
         */
        @JvmStatic
        fun wrap(listener: ViewGroup.OnHierarchyChangeListener): HierarchyChangeDelegate = HierarchyChangeDelegate(listener)
    }
}
