package p.haeg.adapter

import org.json.JSONObject

/**
 * Posts to the report endpoint that a banner's MRAID expand was blocked (ExpandableBannerCollector):
 * the ad's request params with the MRAID-expand-blocking event and, as its value, the blocked expand
 * ([expandData]: its URL, type and args) and whether the user had clicked.
 */
internal class BlockReportSender(
    params: AdRequest3,
    private val expandData: JSONObject,
    private val userClicked: Boolean,
) : BaseConfigLoader<Any>(params, Any::class.java, null) {

    /**
     * The URL is "https:" + apiUrl + endpoint. apiUrl must therefore start with "//" and end with
     * "/", as its default does, for the URL to be well formed.
     */
    override fun createRequest(): RequestParams<Any> = RequestParams(
        method = HttpMethod.POST,
        url = AhConfig.instance.let {
            "https:${it.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/")}${
                it.getServiceHolder().getString("reportEndpoint", "report")
            }"
        },
        params = adRequest.buildImpJson().also {
            adRequest.addCommonParams(it)
            it.put("eventType", FeatureFlag.MRAID_BANNER_EXPAND_BLOCKING.code)
            // expandData is copied through its text, so adding "user_clicked" leaves the caller's
            // object unchanged.
            it.put("eventValue", JSONObject(expandData.toString()).put("user_clicked", userClicked))
        },
        adEventListener = object : ResponseListener<Any> {
            override fun onSuccess(rawResponse: String, url: String, response: Any?) {
                // The result goes to whichever callback is active when the response arrives. If
                // none is, the result is dropped.
                activeCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
            }

            override fun onFailure(url: String?, code: Int, message: String?) {
                activeCallback?.onResult(AdResult2.FAILURE, message, null)
            }
        }
    )
}
