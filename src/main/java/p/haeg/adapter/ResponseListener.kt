package p.haeg.adapter

/**
 * Receives the outcome of one config or report request: the raw response text, the URL it came
 * from and the response parsed to the request's type (null when it has none), or the URL, the
 * HTTP status code and the error message.
 */
interface ResponseListener<T> {
    fun onSuccess(rawResponse: String, url: String, response: T?)

    fun onFailure(url: String?, code: Int, message: String?)
}
