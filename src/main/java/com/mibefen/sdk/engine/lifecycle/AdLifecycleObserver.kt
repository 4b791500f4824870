package com.mibefen.sdk.engine.lifecycle

import androidx.lifecycle.Lifecycle
import java.lang.ref.WeakReference

/**
 * Follows the lifecycle of the screen that shows an ad (AdLifecycleRegistry keeps one per ad): the
 * ad and the lifecycle, held weakly, and what to do when the ad is stopped or destroyed.
 */
interface AdLifecycleObserver {
    /**
     * Held weakly, so the observer keeps neither the ad nor the screen alive. get() may return
     * null.
     */
    fun getAdReference(): WeakReference<Any>?

    fun getLifecycleReference(): WeakReference<Lifecycle>?

    fun stop()

    fun destroy()
}
