package p.haeg.adapter

/**
 * A server's answer to one request: the HTTP status, the body as received ([message]) and, once
 * [parse] has run, the body turned into T ([responseBody]).
 *
 * @param converter turns the body into T; without one, a body that is already a T (the raw text,
 * for requests that want it unparsed) is taken as it is.
 * @param requestId the id of the request this answers.
 */
class HttpResponse<T>(
    val statusCode: Int,
    val message: String?,
    private val responseType: Class<T>?,
    private val converter: ((String) -> T)?,
    val requestId: String?,
) {

    var responseBody: T? = null
        private set

    /**
     * Only 2xx counts as success; 3xx answers do not.
     */
    fun isSuccessful(): Boolean = statusCode in 200..299

    /**
     * True for an answer that a second try of the same request cannot change: a client error
     * (4xx), such as the 413 that a too large body gets. The request loop keeps a failed request
     * for a later try only while this is false.
     */
    fun isRetryable(): Boolean = statusCode in 400..499

    /**
     * A null body leaves responseBody as it was. When a converter is given, it always takes
     * precedence over the type check.
     */
    fun parse() {
        val body = message ?: return
        responseBody = when {
            converter != null -> converter.invoke(body)
            // The body is cast unchecked, so a wrong T fails only where the value is later used.
            responseType == null || responseType.isInstance(body) -> {
                @Suppress("UNCHECKED_CAST")
                body as T
            }
            else -> null
        }
    }
}
