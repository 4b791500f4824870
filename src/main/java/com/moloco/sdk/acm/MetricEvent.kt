package com.moloco.sdk.acm

/**
 * One occurrence of the operational metric [name] (e.g. "crash_report_sent"), with string tags
 * that say more about it (e.g. "result" to "success"). An EventRecorder records it.
 */
class MetricEvent(val name: String) {

    /**
     * A LinkedHashMap keeps insertion order, so tags come out in the order first added. Replacing
     * a value keeps the key's first place.
     */
    private val tagValues = LinkedHashMap<String, String>()

    /** The tags in the order they were added; adding a key again replaces its value. */
    val tags: Map<String, String> get() = tagValues

    /** Adds the tag [key] with [value] and returns this event, so tags can be chained. */
    fun withTag(key: String, value: String): MetricEvent {
        tagValues[key] = value
        return this
    }

    /** The suspend tasks' name for [withTag]. */
    fun a(key: String, value: String): MetricEvent = withTag(key, value)
}

/** The suspend tasks' name for [MetricEvent]. */
typealias d = MetricEvent
