package p.haeg.adapter

import com.mibefen.sdk.engine.features.uan.UANData
import org.json.JSONArray

/**
 * Sends the stored UAN events in one POST to the service's "uanEndpoint": {"events": [...]}, each
 * event as UANData.serialize() writes it. The caller removes the events it sent once the result is
 * SUCCESS.
 */
internal class UanEventList(private val events: List<UANData>) : BaseConfigLoader<Any>(AdRequest3(false), Any::class.java, null) {

    override fun createRequest(): RequestParams<Any> {
        val url = "https:" + AhConfig.instance.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/") +
            AhConfig.instance.getServiceHolder().getString("uanEndpoint", "uan")
        return RequestParams(
            method = HttpMethod.POST,
            url = url,
            params = JsonParams().put("events", JSONArray(events.map { it.serialize() })),
            adEventListener = object : AdEventListener<Any> {
                override fun onSuccess(rawResponse: String, responseUrl: String, response: Any?) {
                    activeCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
                }

                override fun onFailure(responseUrl: String, responseCode: Int, errorBody: String?) {
                    activeCallback?.onResult(AdResult2.FAILURE, "\nError Code: $responseCode, message: $errorBody", null)
                }
            },
        )
    }

    override fun getResponseClass() = null

    override fun getResponseParser(): ((String) -> Any)? = { it }
}
