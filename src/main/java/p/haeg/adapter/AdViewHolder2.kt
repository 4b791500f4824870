/*
 * Contract for a holder of a weakly referenced ad view, its data and optional extracted info.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

interface AdViewHolder2<T> {
    fun getExtractedInfo(): ExtractedAdInfo? = null
    fun setAdView(adView: WeakReference<T>)
    fun clear()
    fun getData(): Any?
}
