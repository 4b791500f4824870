package p.haeg.adapter

/**
 * Receives the outcome of a background task, e.g. the [HttpResponse] of a request that
 * [AdLoadManager] ran (null when the request failed before a response was built).
 */
fun interface ResponseCallback<T> {
    /**
     * Implementers must accept a null t, because a request that failed before a response was built
     * delivers null.
     */
    fun accept(t: T)
}
