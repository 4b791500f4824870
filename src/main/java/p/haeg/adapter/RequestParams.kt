package p.haeg.adapter

import java.util.UUID

/**
 * One HTTP request to the SDK's server, as HttpRequestTask sends it: the method, the URL, the JSON
 * body (none for a GET) and the listener that hears the outcome. AdLoadManager tells the outcome
 * through [getTracker], and calls [finish] once the request will not be tried again, after which
 * the listener hears nothing more.
 */
class RequestParams<T> @JvmOverloads constructor(
    @get:JvmName("getRequestType") val method: HttpMethod,
    val url: String,
    val params: JsonParams? = null,
    adEventListener: ResponseListener<T>? = null,
    val headers: Map<String, String>? = null,
    /**
     * A body that replaces the built one when it is sent.
     */
    val overrideBody: String? = null,
) {
    /**
     * For Java callers that send no body, headers or override body.
     */
    constructor(method: HttpMethod, url: String, adEventListener: ResponseListener<T>?) :
        this(method, url, null, adEventListener)

    /**
     * Volatile, so a finish() on one thread stops a Tracker on another thread from reaching the
     * listener.
     */
    @Volatile
    private var listener: ResponseListener<T>? = adEventListener

    /**
     * An id of its own, which the response carries.
     */
    val requestId: String = UUID.randomUUID().toString()

    /**
     * The method's name, as the connection takes it.
     */
    fun getMethod(): String = method.name

    /**
     * The body's text; null for a request without a body.
     */
    fun getBody(): String? = params?.toString()

    fun hasOverrideBody(): Boolean = overrideBody != null

    /**
     * Each call makes a new Tracker. It reads the listener only when it tracks, so a Tracker taken
     * before finish() also goes silent after it.
     */
    fun getTracker(): Tracker = Tracker()

    fun finish() {
        listener = null
    }

    /**
     * Hands the outcome to the request's listener: the response's text, the URL and the parsed
     * response, or the URL, the status code and the error text.
     */
    inner class Tracker {
        fun track(rawResponse: String?, url: String?, response: T?) {
            listener?.onSuccess(rawResponse, url, response)
        }

        fun track(url: String?, code: Int, message: String?) {
            listener?.onFailure(url, code, message)
        }
    }

    /**
     * requestId, headers and overrideBody are left out. Two requests with the same method, URL and
     * body are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is RequestParams<*> && method == other.method && url == other.url && getBody() == other.getBody()

    /**
     * A null body hashes as 0, which keeps this in line with equals, where two null bodies are
     * equal.
     */
    override fun hashCode(): Int = (method.hashCode() * 31 + url.hashCode()) * 31 + getBody().hashCode()
}
