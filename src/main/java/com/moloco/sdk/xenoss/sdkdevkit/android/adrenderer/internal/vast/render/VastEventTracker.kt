package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Fires a VAST creative's [trackers]: a GET request to each URL of an event when it happens. */
class VastEventTracker(private val trackers: List<VastTracker>) {

    /** Requests, in the background, the URLs of the trackers of [event]. */
    fun track(event: String) {
        for (tracker in trackers) {
            // One launch per matching tracker. The requests run in parallel, in no fixed order.
            if (tracker.event == event) scope.launch { request(tracker.url) }
        }
    }

    private fun request(url: String) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                // Reading responseCode sends the request; the body is never read.
                connection.responseCode
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            // A tracker that cannot be reached is not retried.
        }
    }

    private companion object {
        /**
         * 10 s for connecting and 10 s for reading.
         */
        const val TIMEOUT_MS = 10_000
        /**
         * Shared by every tracker and never cancelled. SupervisorJob keeps one failed request from
         * cancelling the others.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
