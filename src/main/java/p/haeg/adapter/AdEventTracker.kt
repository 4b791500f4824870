/*
 * Keeps a list of event handlers that subclasses fill and a one-shot completion callback
 * registered by create. After finish has fired, the finished flag turns every performAction into a
 * no-op.
 */
package p.haeg.adapter

import java.util.concurrent.atomic.AtomicBoolean

abstract class AdEventTracker {

    val eventsData: MutableList<EventData<*>> = mutableListOf()
    private var onDoneCallback: (() -> Unit)? = null
    val finished = AtomicBoolean(false)

    open fun create(onDoneCallback: () -> Unit): AdEventTracker? {
        this.onDoneCallback = onDoneCallback
        return this
    }

    open fun onAdFilterDataExtracted(data: AdFilterData?) {
        data?.let {
            // A blocked advertiser stops tracking and ends it at once.
            if (it.isAdvertiserBlocked()) {
                stop()
                finish()
            }
        }
    }

    fun finish() {
        // With no callback registered yet, finish does nothing and leaves the flag false, so a
        // finish after create still fires.
        if (onDoneCallback != null && !finished.get()) {
            finished.set(true)
            onDoneCallback?.invoke()
        }
    }

    fun monitorFilters() {
        eventsData.add(
            EventData(
                AdEvent.ON_AD_FILTER_DATA_EXTRACTED,
                ::onAdFilterDataExtracted,
            ),
        )
    }

    fun <T> performAction(data: Any? = null, onResult: ((T) -> Unit)? = null) {
        if (finished.get()) return

        // prepareAction runs wrapped in runSafely.
        AdJsonUtils.runSafely {
            prepareAction(data, onResult)
        }
    }

    fun performAction(data: Any? = null) {
        performAction<Any?>(data)
    }

    abstract fun fillEventsData()
    abstract fun <T> prepareAction(data: Any?, onResult: ((T) -> Unit)?)
    abstract fun releaseResources()
    abstract fun stop()
}
