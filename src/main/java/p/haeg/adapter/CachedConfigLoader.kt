package p.haeg.adapter

/**
 * Downloads the remote config ("bl_ge.txt") for the app's client key: a POST of {"key": clientKey}
 * to the service's "configEndpoint". The response is handed to the callback as it came; a failure
 * is logged with whether a stored copy exists.
 */
internal class CachedConfigLoader(
    private val clientKey: String,
    requestData: AdRequest3,
    responseClazz: Class<Any>?,
    listener: AdResultListener<Any>?,
) : BaseConfigLoader<Any>(requestData, responseClazz, listener) {

    override fun createRequest(): RequestParams<Any> {
        val url = "https:" + AhConfig.instance.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/") +
            AhConfig.instance.getServiceHolder().getString("configEndpoint", "config")
        return RequestParams(
            method = HttpMethod.POST,
            url = url,
            params = JsonParams().put("key", clientKey),
            adEventListener = object : ResponseListener<Any> {
                override fun onSuccess(rawResponse: String, responseUrl: String, response: Any?) {
                    activeCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
                }

                override fun onFailure(responseUrl: String, responseCode: Int, errorBody: String?) {
                    // "ge_bl_exist" is the exist flag of the stored "bl_ge.txt", so the log tells
                    // whether a cached copy can stand in.
                    logConfigFailure("Remote Config", "ge_bl_exist", responseCode, errorBody)
                    // A null body shows as the text "null" in this message.
                    activeCallback?.onResult(AdResult2.FAILURE, "\nError Code: $responseCode, message: $errorBody", null)
                }
            },
        )
    }

    /**
     * No response class: the parser below hands the raw text on unchanged.
     */
    override fun getResponseClass() = null

    // The response is the config file's text, kept as it came.
    override fun getResponseParser(): ((String) -> Any)? = { it }
}
