package p.haeg.adapter

import org.json.JSONArray
import org.json.JSONObject

/**
 * Posts a batch of abnormal-ads rows (AbnormalAdManagerBase) to the abnormal-ads endpoint: the
 * session's parameters and the rows, each as a JSON object of its columns, under "ads".
 */
internal class AbnormalRequest(
    private val batch: List<JSONObject>,
) : BaseConfigLoader<Any>(null, Any::class.java, null) {

    /**
     * The URL is built as in the A/B request, with "anaEndpoint" as the path.
     */
    override fun createRequest(): RequestParams<Any> = RequestParams(
        method = HttpMethod.POST,
        url = AhConfig.instance.let {
            "https:${it.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/")}${
                it.getServiceHolder().getString("anaEndpoint", "ana")
            }"
        },
        params = adRequest.buildSessionParams().apply {
            // The rows go out as taken, with their column names as keys.
            put("ads", JSONArray(batch))
        },
        adEventListener = object : ResponseListener<Any> {
            override fun onSuccess(rawResponse: String, url: String, response: Any?) {
                activeCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
            }

            override fun onFailure(url: String?, code: Int, message: String?) {
                // Only the message is handed on. The code is not passed to the callback.
                activeCallback?.onResult(AdResult2.FAILURE, message, null)
            }
        }
    )
}
