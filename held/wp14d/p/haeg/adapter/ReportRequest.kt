package p.haeg.adapter

/**
 * Posts an ad's autoplay-sound event to the report endpoint: the ad's request params with the
 * event, and the video URL when the player gave one (its event value).
 */
internal class ReportRequest(params: AdRequest3) : BaseConfigLoader<Any>(params, Any::class.java, null) {

    override fun createRequest(): RequestParams<Any> = RequestParams(
        method = HttpMethod.POST,
        endpoint = AhConfig.instance.let {
            "https:${it.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/")}${
                it.getServiceHolder().getString("reportEndpoint", "report")
            }"
        },
        body = requestParams.buildAutoplayEvent(),
        callback = object : AdEventListener<Any> {
            override fun onEvent(adId: String, event: String?, data: Any?) {
                activeCallback?.onResult(AdResult2.SUCCESS, adId, data)
            }

            override fun onError(adId: String?, code: Int, message: String?) {
                activeCallback?.onResult(AdResult2.FAILURE, message, null)
            }
        }
    )
}
