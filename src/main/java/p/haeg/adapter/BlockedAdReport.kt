package p.haeg.adapter

/**
 * Posts the report of an ad whose advertiser is blocked: the advertiser and the ad's formats
 * (AdRequest3.buildAdvParams). Responses are never cached.
 */
internal class BlockedAdReport(
    private val params: AdRequest3,
    responseType: Class<ServerResponse>?,
    listener: AdResultListener<ServerResponse>?,
) : AdRequest2<ServerResponse>(params, responseType ?: ServerResponse::class.java, listener) {

    override fun createRequest(): RequestParams<ServerResponse> {
        // The URL is joined as in BlockReportSender: apiUrl needs its leading "//" and trailing
        // "/".
        val config = AhConfig.instance.getServiceHolder()
        val url = "https:" + config.getString("apiUrl", "//api.adreports.example/api/") +
            config.getString("reportEndpoint", "report")
        return RequestParams(HttpMethod.POST, url, params.buildAdvParams(), object : ResponseListener<ServerResponse> {
            override fun onSuccess(rawResponse: String, url: String, response: ServerResponse?) {
                // With no result listener set, the response is dropped.
                resultListener?.onResult(AdResult2.SUCCESS, rawResponse, response)
            }

            override fun onFailure(url: String?, code: Int, message: String?) {
                // Failures pass no id or body, only the FAILURE status.
                resultListener?.onResult(AdResult2.FAILURE, null, null)
            }
        })
    }

    /**
     * Always ServerResponse, whatever responseType the constructor was given.
     */
    override fun getResponseType(): Class<ServerResponse> = ServerResponse::class.java

    override fun isCacheable(): Boolean = false
}
