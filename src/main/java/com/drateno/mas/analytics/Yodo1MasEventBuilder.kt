package com.drateno.mas.analytics

import org.json.JSONObject

/** Builds the properties of one event and tracks it; a null value leaves its key out. */
class Yodo1MasEventBuilder private constructor(private val eventName: String) {
    private val properties = JSONObject()

    fun setString(key: String, value: String?): Yodo1MasEventBuilder = apply {
        if (value != null) properties.put(key, value)
    }

    /**
     * Unlike setString, always sets its key, since a Boolean here cannot be null.
     */
    fun setBool(key: String, value: Boolean): Yodo1MasEventBuilder = apply { properties.put(key, value) }

    /**
     * Each call tracks another event with the same properties; the builder is not reset.
     */
    fun track() {
        Yodo1MasDataAnalytics.trackEvent(eventName, properties)
    }

    companion object {
        @JvmStatic
        fun create(eventName: String): Yodo1MasEventBuilder = Yodo1MasEventBuilder(eventName)
    }
}
