package com.moloco.sdk.internal.services.events

/**
 * Reports the user's app sessions: the app going to the foreground or the background (see
 * UserEventConfig for the URLs and switches).
 */
interface UserEventService {
    /** Records the event named [eventName] that happened at [timestamp] (epoch ms). */
    suspend fun recordUserEvent(timestamp: Long, eventName: String)

    /** Sends the event named [eventName] of [timestamp] (epoch ms) to [url]. */
    suspend fun sendUserEvent(timestamp: Long, url: String, eventName: String)
}
