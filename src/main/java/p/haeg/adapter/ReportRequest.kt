package p.haeg.adapter

/**
 * Posts an ad's autoplay-sound event to the report endpoint: the ad's request params with the
 * event, and the video URL when the player gave one (its event value).
 */
internal class ReportRequest(params: AdRequest3) : BaseConfigLoader<Any>(params, Any::class.java, null) {

    /**
     * The URL is "https:" followed by apiUrl and then reportEndpoint, with nothing added between
     * them. So apiUrl must start with "//" and end with "/". Both values are read each time a
     * request is built.
     */
    override fun createRequest(): RequestParams<Any> = RequestParams(
        method = HttpMethod.POST,
        url = AhConfig.instance.let {
            "https:${it.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/")}${
                it.getServiceHolder().getString("reportEndpoint", "report")
            }"
        },
        params = adRequest.buildAutoplayEvent(),
        adEventListener = object : ResponseListener<Any> {
            override fun onSuccess(rawResponse: String, url: String, response: Any?) {
                activeCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
            }

            // On failure the error message goes where a success puts the raw response, and the
            // parsed response is always null.
            override fun onFailure(url: String?, code: Int, message: String?) {
                activeCallback?.onResult(AdResult2.FAILURE, message, null)
            }
        }
    )
}
