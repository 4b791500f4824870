/*
 * Builds a POST request for the filtered-advertiser config that carries the API key, and hands the
 * outcome to the active callback. A success passes on the raw body, and a failure passes a message
 * with the HTTP code and error body. The URL is "https:" joined with the configured apiUrl and
 * advFilterEndpoint, and each of those falls back to a built-in default.
 */
package p.haeg.adapter

class AdvertiserFilterRequest(
    requestData: AdRequest3,
    responseClazz: Class<Any>?,
    listener: AdResultListener<Any>?
) :
    BaseConfigLoader<Any>(
        requestData,
        responseClazz,
        listener
    ) {

    /**
     * Marks this request's responses as not cacheable.
     */
    override fun isCacheable(): Boolean {
        return false
    }

    override fun createRequest(): RequestParams<Any> {

        val advFilterUrl =
            ("https:" + AhConfig.instance.getConfig().getString("apiUrl", "//gw.adfilter.example/api/") +
                    AhConfig.instance.getConfig().getString("advFilterEndpoint", "v1/config/filtered-advertisers"))
        return RequestParams(
            method = HttpMethod.POST,
            url = advFilterUrl,
            params = JsonParams().put("key", AdConfigHolder.instance.getApiKey()),
            adEventListener = object : ResponseListener<Any> {
                override fun onSuccess(rawResponse: String, responseUrl: String, response: Any?) {
                    activeCallback?.onResult(AdResult.SUCCESS, rawResponse, response)
                }

                override fun onFailure(
                    responseUrl: String,
                    responseCode: Int,
                    errorBody: String?
                ) {
                    // On failure the parsed response is always null; the second argument carries
                    // the code and body text.
                    activeCallback?.onResult(
                        AdResult.FAILURE,
                        "\nError Code: " + responseCode + ", message: " + errorBody,
                        null
                    )

                }

            },
        )
    }

    override fun getResponseClass() = null

    // The raw response is passed on unchanged
    override fun getResponseParser(): ((String) -> Any)? {
        // The parser is the identity, so the parsed result is the raw response string.
        return { it }
    }

}
