package p.haeg.adapter

import com.mibefen.sdk.engine.features.ltv.LtvAd
import com.mibefen.sdk.engine.features.ltv.LtvMetaData
import org.json.JSONArray

/**
 * Posts the LTV report of the last session to the LTV endpoint: the session's parameters, its
 * timing ([LtvMetaData]) under "ltv_meta_data" and the session's ads ([LtvAd], with their field
 * names) under "ltv_ads".
 */
internal class LtvReportRequest(
    private val metadata: LtvMetaData,
    private val ltvAds: List<LtvAd>,
) : BaseConfigLoader<Any>(null, Any::class.java, null) {

    /**
     * The base URL and the endpoint name come from the service settings, with defaults when unset;
     * the base is scheme-relative (it starts with //), so "https:" goes in front.
     */
    override fun createRequest(): RequestParams<Any> = RequestParams(
        method = HttpMethod.POST,
        url = AhConfig.instance.let {
            "https:${it.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/")}${
                it.getServiceHolder().getString("ltvEndpoint", "ltv")
            }"
        },
        params = adRequest.buildSessionParams().apply {
            // The metadata and the ads sit beside the session parameters; an empty ad list is sent
            // as an empty array.
            put("ltv_meta_data", JsonUtils2.toJsonObject(metadata))
            put("ltv_ads", JSONArray(ltvAds.map { JsonUtils2.toJsonObject(it) }))
        },
        adEventListener = object : ResponseListener<Any> {
            override fun onSuccess(rawResponse: String, url: String, response: Any?) {
                // Only the callback active at that moment hears the result; with none, the
                // response is dropped.
                activeCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
            }

            override fun onFailure(url: String?, code: Int, message: String?) {
                // A failure hands on only the message, not the status code.
                activeCallback?.onResult(AdResult2.FAILURE, message, null)
            }
        }
    )
}
