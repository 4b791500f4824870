package com.moloco.sdk.internal.error.crash.data.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Posts crash report envelopes to the crash endpoint of the SDK configuration. */
class CrashReportNetwork {

    /**
     * Posts [envelope] (header lines and event payload, see CrashReportSender) to [url] and sorts
     * the answer into a [SendResult]. Runs on the IO dispatcher.
     */
    suspend fun sendEnvelope(url: String, envelope: ByteArray): SendResult = withContext(Dispatchers.IO) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.setRequestProperty("Content-Type", "application/x-sentry-envelope")
                // Sends Content-Length up front and streams the body; exactly envelope.size bytes
                // must then be written.
                connection.setFixedLengthStreamingMode(envelope.size)
                connection.outputStream.use { it.write(envelope) }
                val status = connection.responseCode
                when {
                    status in 200..299 -> SendSuccess
                    // Checked before the 4xx range: a 429 asks for a wait and is not a permanent
                    // rejection.
                    status == 429 -> RateLimited(retryAfterMs(connection.getHeaderField("Retry-After")))
                    status in 400..499 -> PermanentFailure
                    else -> RetryableFailure
                }
            } finally {
                // Runs on success and on any exception, so the connection is always released.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // Timeouts and a malformed URL are IOExceptions too, so they count as retryable.
            RetryableFailure
        }
    }

    /** Retry-After as a number of seconds; any other form gives null, and the caller's default wait applies. */
    private fun retryAfterMs(header: String?): Long? =
        header?.trim()?.toLongOrNull()?.takeIf { it >= 0 }?.let { TimeUnit.SECONDS.toMillis(it) }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
