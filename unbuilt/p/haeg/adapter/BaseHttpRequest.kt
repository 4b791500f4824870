package p.haeg.adapter

/**
 * Base class for HTTP requests.
 *
 * Builds the request parameters from the HTTP method, URL, body and optional headers
 * that subclasses provide.
 */
internal abstract class BaseHttpRequest<T : Any>(callback: Any? = null) :
    BaseConfigLoader<T>(null) {

    /**
     * Requests use POST unless a subclass overrides it.
     */
    open val httpMethod get() = HttpMethod.POST
    open val headers: Map<String, String>? get() = null
    abstract val url: String
    abstract val requestBody: RequestPayload

    /**
     * No parser is set and isJson is false, so the response is mapped directly to the class type.
     */
    override val parserFunction: ((String) -> T)? get() = null
    override val isJson get() = false
    override val typeOfResponse: Class<T>? get() = clazz

    override fun createRequestParams(): RequestParams<T> {
        return RequestParams<T>(httpMethod, url, requestBody, getRequestOptions()).apply {
            // The false flag is passed through to addHeaders as is, and nothing is added when
            // headers is null.
            headers?.let {
                addHeaders(it, false)
            }
        }
    }
}
