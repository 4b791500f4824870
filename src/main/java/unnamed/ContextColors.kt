package unnamed

import android.content.Context

/** The colour of a resource id, as androidx's ContextCompat.getColor gives it. */
object ContextColors {
    fun getColor(context: Context, id: Int): Int = context.getColor(id)
}
