package p.haeg.adapter

@Throws(Exception::class)
fun <T> BaseConfigLoader<T>.loadWithCallback(callback: AdResultListener<T>? = null) {
    // A null argument falls back to the loader's own callback. It is read before setCallback below
    // replaces that callback.
    val resultListener = callback ?: this.callback
    setCallback { state, source, data -> resultListener.invokeCallback(state, source, data) }
    AdLoadManager.getInstance().executeRequest(this)
}

fun <T> AdResultListener<T>?.invokeCallback(state: AdResult2, source: String?, data: T?) {
    this?.onResult(state, source, data)
}

/**
 * The same sending, under the name that callers reach it by: AdRequestUtils.loadWithCallback(request)
 * and its result as a trailing lambda.
 */
object AdRequestUtils {
    @JvmStatic
    @JvmOverloads
    fun <T> loadWithCallback(request: BaseConfigLoader<T>, callback: AdResultListener<T>? = null) =
        request.loadWithCallback(callback)
}
