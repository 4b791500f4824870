/*
 * Tracks two ad events through the shared event bus. At construction it registers handlers for
 * loaded and displayed events and subscribes them all. A loaded event stamps the load timer with
 * the current time, and a displayed event calls the inherited performAction. The prepareAction
 * override posts that timer as prepared feature data.
 */
package p.haeg.adapter

class AdEventsTracker(private var eventBus: EventBus?) :
    AdEventTracker() {

    private var loadTimer: Timestamp2? = Timestamp2()

    init {
        fillEventsData()
    }

    override fun fillEventsData() {
        eventsData.apply {
            add(EventData<Any?>(AdEvent.ON_AD_LOADED) {
                onAdLoaded(it)
            })
            add(EventData<Any?>(AdEvent.ON_AD_DISPLAYED) {
                onAdDisplayed(it)
            })
        }
        eventBus?.subscribeAll(eventsData)
    }

    private fun onAdDisplayed(data: Any?) {
        performAction()
    }

    private fun onAdLoaded(data: Any?) {
        if (loadTimer == null) return
        loadTimer?.timestampMs = System.currentTimeMillis()
    }

    override fun <T> prepareAction(unpreparedData: Any?, handleData: ((T) -> Unit)?) {
        publishFeatureData()
    }

    private fun publishFeatureData() {
        if (loadTimer == null) return
        eventBus?.post(AdEvent.ON_FEATURE_DATA_PREPARED, loadTimer)
    }

    override fun stop() {
        releaseResources();
    }

    override fun releaseResources() {
        eventBus?.unsubscribeAll(eventsData)
        eventsData.clear()
        loadTimer?.reset()
        // Once this is null, onAdLoaded and publishFeatureData return early, so events that arrive
        // after release are ignored.
        loadTimer = null
        finish()
    }

}
