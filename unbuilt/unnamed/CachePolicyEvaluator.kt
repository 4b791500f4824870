/*
 * Decides, for one request and an optional stored response, whether to answer from the stored
 * copy, send the request unchanged, or send a conditional request to revalidate the copy. The
 * constructor scans the stored headers once into the mutable fields below. resolveStrategy later
 * reads those fields through cachedResponseAge and cachedResponseFreshness to compare the
 * response's age with its freshness lifetime. Each outcome is a CacheStrategy that pairs a network
 * request or null with a stored response or null.
 */
package unnamed

import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.Request
import okhttp3.internal.http.toHttpDateOrNull

class CachePolicyEvaluator(
    val  request: Request,
    val cachedResponse: CacheResponse?
) {

    /**
     * Age header in seconds; -1 means the header was absent or not a number, which
     * cachedResponseAge treats as no age hint.
     */
    var ageSeconds = -1
    /**
     * Both timestamps stay 0 when there is no stored response; cachedResponseAge uses them for
     * transit time and time spent in storage.
     */
    var sentRequestMillis = 0L
    var receivedResponseMillis = 0L
    var servedDate: Date? = null
    /**
     * Raw header text kept beside the parsed Date, so a revalidation header can reuse the server's
     * exact string instead of a reformatted one.
     */
    var servedDateHeader: String? = null
    var expiresDate: Date? = null
    var lastModifiedDate: Date? = null
    var tailLastModifiedHeader: String? = null
    var etag: String? = null

    init {
        // Runs during construction, so every field is settled before resolveStrategy reads it.
        parseFromTable()
    }

    private fun parseFromTable() {
        // With no stored response, all fields keep their defaults.
        if (cachedResponse == null) {
            return
        }

        sentRequestMillis = cachedResponse.sentRequestMillis
        receivedResponseMillis = cachedResponse.receivedResponseMillis

        val headers: Headers = cachedResponse.headers
        var i = 0
        val size = headers.size
        // Walks the headers by index; when a name repeats, the last occurrence wins for every
        // field.
        while (i < size) {
            val fieldName: String = headers.name(i)
            if (fieldName.equals("Date", ignoreCase = true)) {
                servedDate = headers["Date"]?.toHttpDateOrNull()
                servedDateHeader = headers.value(i)
            } else if (fieldName.equals("Expires", ignoreCase = true)) {
                expiresDate = headers["Expires"]?.toHttpDateOrNull()
            } else if (fieldName.equals("Last-Modified", ignoreCase = true)) {
                lastModifiedDate = headers["Last-Modified"]?.toHttpDateOrNull()
                tailLastModifiedHeader = headers.value(i)
            } else if (fieldName.equals("ETag", ignoreCase = true)) {
                etag = headers.value(i)
            } else if (fieldName.equals("Age", ignoreCase = true)) {
                // Clamped to 0..Int.MAX_VALUE, -1 when not a number
                val age = headers.value(i).toLongOrNull()
                ageSeconds = if (age != null) {
                    // For example, "5000000000" gives Int.MAX_VALUE, "-3" gives 0 and "abc" gives
                    // -1.
                    if (age > Int.MAX_VALUE) Int.MAX_VALUE else if (age < 0L) 0 else age.toInt()
                } else {
                    -1
                }
            }
            i++
        }
    }

    /**
     * Checks run in order and the first match returns. The stored copy is dropped if it is
     * missing, if it is HTTPS without a handshake, if either side's b flag is set, if Vary is *,
     * or if the request's a flag or caller conditions are set. After that comes freshness, then a
     * revalidation header, then a plain network request.
     */
    fun resolveStrategy() : CacheStrategy {
        val previous = request.url

        val cachedResponse = cachedResponse
            ?: return CacheStrategy(request, null)

        // A stored HTTPS response without handshake data is not reused, and the request goes out
        // unchanged.
        if (previous.isHttps && !cachedResponse.hasHandshake) {
            return CacheStrategy(request, null)
        }

        val responseCaching = cachedResponse.cacheControlLazy.value
        if (request.cacheControl.b || responseCaching.b || cachedResponse.headers["Vary"] == "*") {
            return CacheStrategy(request, null)
        }

        val requestCaching = request.cacheControl
        // Caller-supplied If-Modified-Since or If-None-Match headers also bypass the cache, so
        // this code never adds a second condition.
        if (requestCaching.a || request.hasConditions()) {
            return CacheStrategy(request, null)
        }

        val ageMillis: Long = cachedResponseAge()
        var freshMillis: Long = cachedResponseFreshness(responseCaching)
        // The request's c limit can only shorten the lifetime: 3600 s from the response and 60 s
        // here give 60000 ms.
        if (requestCaching.c != -1) {
            freshMillis = minOf(freshMillis, SECONDS.toMillis(requestCaching.c.toLong()))
        }

        val minFreshMillis: Long
        if (requestCaching.i != -1) {
            minFreshMillis = SECONDS.toMillis(requestCaching.i.toLong())
        } else {
            minFreshMillis = 0L
        }

        var maxStaleMillis = 0L
        // Extra staleness counts only when the response's g flag is false and the request sets h.
        if (!responseCaching.g && requestCaching.h != -1) {
            maxStaleMillis = SECONDS.toMillis(requestCaching.h.toLong())
        }

        // The stored copy is served without a network call when age plus min-fresh is below
        // lifetime plus staleness. For example, age 50 s, min-fresh 10 s, fresh 60 s and stale 0
        // give 60000 < 60000, which is false, so control falls through to revalidation.
        if (!responseCaching.a && ageMillis + minFreshMillis < freshMillis + maxStaleMillis) {
            return CacheStrategy(null, cachedResponse)
        }

        val conditionName: String
        val conditionValue: String
        // ETag is preferred, then Last-Modified, then Date. The !! rely on each raw string being
        // assigned in the same branch as its parsed date.
        when {
            etag != null -> {
                conditionName = "If-None-Match"
                conditionValue = etag!!
            }

            lastModifiedDate != null -> {
                conditionName = "If-Modified-Since"
                conditionValue = tailLastModifiedHeader!!
            }

            servedDate != null -> {
                conditionName = "If-Modified-Since"
                conditionValue = servedDateHeader!!
            }

            else -> {
                // With no validator, the stored copy is dropped and the request goes out
                // unchanged.
                return CacheStrategy(request, null)
            }
        }

        // Copies the request, passing the chosen header name and value to the builder's a method.
        val conditionalRequest: Request = request.newBuilder()
            .a(conditionName, conditionValue)
            .build()

        return CacheStrategy(conditionalRequest, cachedResponse)
    }

    private fun Request.hasConditions(): Boolean {
        return if (headers["If-Modified-Since"] != null || headers["If-None-Match"] != null) {
            true
        } else {
            false
        }
    }

    /**
     * Returns the number of milliseconds that the response was fresh.
     */
    private fun cachedResponseFreshness(cacheControl: CacheControl): Long {
        // Lifetime is taken in this order: the response's c value, then Expires minus the served
        // time, then a tenth of the Last-Modified age for URLs without a query.
        if (cacheControl.c != -1) {
            return SECONDS.toMillis(cacheControl.c.toLong())
        } else if (expiresDate != null) {
            val servedMillis = if (servedDate != null) {
                servedDate!!.time
            } else {
                receivedResponseMillis
            }
            val delta: Long = expiresDate!!.time - servedMillis

            // An Expires before the served time yields 0, not a negative lifetime. For example,
            // served at 1000 ms and expiring at 601000 ms gives 600000 ms.
            return if (delta > 0) delta else 0
        } else if (lastModifiedDate != null) {
            if (request.url.query == null) {
                val delta: Long = (if (servedDate != null) servedDate!!.time else sentRequestMillis) - lastModifiedDate!!.time
                // For example, last modified 10 days before serving gives one day of freshness.
                return if (delta > 0) delta / 10 else 0
            }
        }
        // Query URLs with only Last-Modified, and responses with no c value, Expires or
        // Last-Modified, get zero lifetime here.
        return 0
    }

    /**
     * Returns the current age of the response, in milliseconds.
     */
    private fun cachedResponseAge(): Long {
        var apparentReceivedAge = 0L

        if (servedDate != null) {
            // A Date later than receipt is clamped to 0.
            apparentReceivedAge = maxOf(0L, receivedResponseMillis - servedDate!!.time)
        }

        val receivedAge: Long = if (ageSeconds != -1) {
            // The larger of the apparent age and the Age header is used.
            maxOf(apparentReceivedAge, TimeUnit.SECONDS.toMillis(ageSeconds.toLong()))
        } else {
            apparentReceivedAge
        }

        val responseDuration = receivedResponseMillis - sentRequestMillis
        val residentDuration = CacheClock.now.invoke() - receivedResponseMillis

        // For example, Age 5 s, Date 2 s before receipt, a 1 s request and 10 s in storage give
        // 5000 + 1000 + 10000 = 16000 ms.
        return receivedAge + responseDuration + residentDuration
    }
}
