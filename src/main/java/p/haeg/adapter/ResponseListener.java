package p.haeg.adapter;

/**
 * Receives the outcome of one config or report request: the raw response text, the URL it came
 * from and the response parsed to the request's type (null when it has none), or the URL, the
 * HTTP status code and the error message.
 * <p>
 * Java, so that its Kotlin implementers may take the URL as nullable or not: the config loaders
 * and the report requests differ there.
 */
public interface ResponseListener<T> {
    void onSuccess(String rawResponse, String url, T response);

    /**
     * url may be null here, which is why the Kotlin implementers declare it differently. code is
     * the HTTP status.
     */
    void onFailure(String url, int code, String message);
}
