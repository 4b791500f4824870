package p.haeg.adapter

/**
 * Downloads the wrapper script ("wrapper.js") from the service's "wrapperEndpoint". The script is
 * handed to the callback as it came; a failure is logged with whether a stored copy exists.
 */
internal class WrapperCallback(
    requestData: AdRequest3,
    responseClazz: Class<Any>?,
    listener: AdResultListener<Any>?,
) : BaseConfigLoader<Any>(requestData, responseClazz, listener) {

    override fun createRequest(): RequestParams<Any> {
        // apiUrl must start with "//" and end with "/", because the parts are joined with no
        // separator added.
        val url = "https:" + AhConfig.instance.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/") +
            AhConfig.instance.getServiceHolder().getString("wrapperEndpoint", "wrapper.js")
        return RequestParams(
            method = HttpMethod.GET,
            url = url,
            adEventListener = object : ResponseListener<Any> {
                override fun onSuccess(rawResponse: String, responseUrl: String, response: Any?) {
                    activeCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
                }

                override fun onFailure(responseUrl: String, responseCode: Int, errorBody: String?) {
                    logConfigFailure("Wrapper JS", "ge_sdk_w_exist", responseCode, errorBody)
                    // The callback gets the code and error body as text, with a null parsed
                    // response.
                    activeCallback?.onResult(AdResult2.FAILURE, "\nError Code: $responseCode, message: $errorBody", null)
                }
            },
        )
    }

    override fun getResponseClass() = null

    /**
     * No response class is set, and this identity parser passes the script text through unchanged
     * as the parsed response.
     */
    override fun getResponseParser(): ((String) -> Any)? = { it }
}
