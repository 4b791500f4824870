package p.haeg.adapter

/**
 * Posts one report to the report endpoint. A full-screen ad's time-limit event: how long the ad
 * was shown (the timeout) when its time limit closed it. Responses are never cached.
 */
internal class TimeoutReport(
    private val timeout: Long,
    private val params: AdRequest3,
) : AdRequest2<ServerResponse>(params, ServerResponse::class.java, null) {

    /**
     * The body is the time-limit event for the timeout given at construction. The URL is read from
     * the remote config each time a request is built.
     */
    override fun createRequest(): RequestParams<ServerResponse> {
        // The remote config values follow "https:", so apiUrl starts with "//" and ends with "/"
        // before the endpoint, as the defaults do.
        val config = AhConfig.instance.getServiceHolder()
        val url = "https:" + config.getString("apiUrl", "//api.adreports.example/api/") +
            config.getString("reportEndpoint", "report")
        return RequestParams(HttpMethod.POST, url, params.buildTimeLimitEvent(timeout), object : ResponseListener<ServerResponse> {
            override fun onSuccess(rawResponse: String, url: String, response: ServerResponse?) {
                // Success passes on both the raw body and the parsed response, which may be null.
                resultListener?.onResult(AdResult2.SUCCESS, rawResponse, response)
            }

            override fun onFailure(url: String?, code: Int, message: String?) {
                // Failures pass no id or body, only the FAILURE status.
                resultListener?.onResult(AdResult2.FAILURE, null, null)
            }
        })
    }

    override fun getResponseType(): Class<ServerResponse> = ServerResponse::class.java

    override fun isCacheable(): Boolean = false
}
