package p.haeg.adapter

/**
 * Posts an ad's report to the report endpoint (AdController2.sendParamsEvent): the ad's request
 * params with its html or content ([freshHtml]: the html read from the ad's WebView) and, for a
 * block or report, the block-list entry that matched; a sample ([isBidding]: the ad sent as a
 * sample of its creative) carries its tag instead. A sample that fails is dropped unless it was
 * forced ([forceReload]); a block or report is kept to be sent again.
 */
internal class SampleRequestTask(
    private val forceReload: Boolean,
    private val isBidding: Boolean,
    private val freshHtml: Boolean,
    params: AdRequest3,
    responseType: Class<ServerResponse>?,
    listener: AdResultListener<ServerResponse>?,
) : AdRequest2<ServerResponse>(params, responseType ?: ServerResponse::class.java, listener) {

    /**
     * isBidding is passed for both of the first two flags.
     */
    override fun createRequest(): RequestParams<ServerResponse> = reportRequest(
        adRequest.buildBidParams(isBidding, isBidding, freshHtml), this
    )

    /**
     * Always ServerResponse, whatever responseType the constructor was given.
     */
    override fun getResponseType(): Class<ServerResponse> = ServerResponse::class.java

    /**
     * Only a sample is dropped on failure. isBidding true with forceReload false gives false;
     * every block or report gives true.
     */
    override fun isCacheable(): Boolean = forceReload || !isBidding
}

/**
 * Posts that an ad's params are ready, its impression (AdController2.sendImpressionEvent): the ad's
 * request params with its impression content.
 */
internal class ParamsReadyEvent(
    params: AdRequest3,
    responseType: Class<ServerResponse>?,
    listener: AdResultListener<ServerResponse>?,
) : AdRequest2<ServerResponse>(params, responseType ?: ServerResponse::class.java, listener) {

    override fun createRequest(): RequestParams<ServerResponse> = reportRequest(adRequest.buildImpJson(), this)

    override fun getResponseType(): Class<ServerResponse> = ServerResponse::class.java
}

/** A POST of [body] to the report endpoint, whose result goes to [request]'s listener. */
private fun reportRequest(body: JsonParams, request: AdRequest2<ServerResponse>): RequestParams<ServerResponse> {
    // The endpoint is read each time a request is built, so a config change applies from the next
    // report.
    val config = AhConfig.instance.getServiceHolder()
    val url = "https:" + config.getString("apiUrl", "//api.adreports.example/api/") +
        config.getString("reportEndpoint", "report")
    return RequestParams(HttpMethod.POST, url, body, object : ResponseListener<ServerResponse> {
        override fun onSuccess(rawResponse: String, url: String, response: ServerResponse?) {
            request.resultListener?.onResult(AdResult2.SUCCESS, rawResponse, response)
        }

        override fun onFailure(url: String?, code: Int, message: String?) {
            // Unlike ReportRequest, a failure here passes no message, only the FAILURE result.
            request.resultListener?.onResult(AdResult2.FAILURE, null, null)
        }
    })
}
