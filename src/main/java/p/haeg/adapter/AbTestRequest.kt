package p.haeg.adapter

/**
 * Fetches the A/B test assignment of TertiaryStore: a POST of the session params (the API key, the
 * app, the SDK versions and the test the device is in so far) to the service's "abtEndpoint". The
 * answer is handed to the callback as it came.
 */
class AbTestRequest(
    requestData: AdRequest3,
    responseClazz: Class<Any>?,
    listener: AdResultListener<Any>?,
) : BaseConfigLoader<Any>(requestData, responseClazz, listener) {

    override fun createRequest(): RequestParams<Any> {
        // apiUrl is scheme-relative, hence the "https:" prefix. The endpoint is appended with no
        // separator, so apiUrl must end with "/".
        val url = "https:" + AhConfig.instance.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/") +
            AhConfig.instance.getServiceHolder().getString("abtEndpoint", "abt")
        return RequestParams(
            method = HttpMethod.POST,
            url = url,
            params = adRequest.buildSessionParams(),
            adEventListener = object : ResponseListener<Any> {
                override fun onSuccess(rawResponse: String, url: String, response: Any?) {
                    // The parser returns the raw text unchanged, so response holds the same string
                    // as rawResponse.
                    activeCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
                }

                override fun onFailure(url: String?, code: Int, message: String?) {
                    logConfigFailure("AB Test", "ge_abt_exist", code, message)
                    // On failure the callback gets the code and message as text, and no response.
                    activeCallback?.onResult(AdResult2.FAILURE, "\nError Code: $code, message: $message", null)
                }
            },
        )
    }

    /**
     * There is no response class, so the answer is not mapped to a type.
     */
    override fun getResponseClass() = null

    override fun getResponseParser(): ((String) -> Any)? = { it }
}
