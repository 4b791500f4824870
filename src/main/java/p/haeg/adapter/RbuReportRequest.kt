/*
 * Sends an RBU report as a single POST request, with params built from the request, the reason and
 * the HTML flag, and passes the outcome to the callback. On success it forwards the raw response
 * text and the parsed object. On failure it uploads a crash report naming the reason and the
 * status code, then reports FAILURE with no data. Retries are turned off.
 */
package p.haeg.adapter

internal class RbuReportRequest(
    mediationRequestParams: AdRequest3,
    private val reason: String,
    callback: AdResultListener<ReportResponse>?,
    private val isHtmlRequest: Boolean,
) : BaseConfigLoader<ReportResponse>(
    mediationRequestParams,
    ReportResponse::class.java,
    callback
) {

    public override fun createRequest(): RequestParams<ReportResponse> =
        RequestParams(
            method = HttpMethod.POST,
            url = AhConfig.instance.let {
                "https:${it.getServiceHolder().getString("apiUrl", "//gw.reporting.example/api/")}${
                    it.getServiceHolder().getString("reportEndpoint", "report")
                }"
            },
            params = adRequest.buildRbuParams(
                reason, isHtmlRequest
            ),
            adEventListener = object :
                ResponseListener<ReportResponse> {
                override fun onSuccess(
                    responseString: String,
                    url: String,
                    configurationResponse: ReportResponse?,
                ) {
                    activeCallback?.onResult(AdResult2.SUCCESS, responseString, configurationResponse)
                }

                override fun onFailure(
                    url: String?,
                    statusCode: Int,
                    errorMessage: String?,
                ) {
                    CrashUploader.upload(
                        AdType.RBU,
                        "RBU report failed: reason=$reason code=$statusCode",
                        adRequest
                    )
                    activeCallback?.onResult(AdResult2.FAILURE, null, null)
                }
            }
        )


    override fun getResponseClass(): Class<ReportResponse> = ReportResponse::class.java

    /**
     * The parser ignores the response text and returns a new ReportResponse on every call.
     */
    override fun getResponseParser(): ((String) -> ReportResponse)? = {
        ReportResponse()
    }

    override fun shouldRetry(): Boolean = false

}
