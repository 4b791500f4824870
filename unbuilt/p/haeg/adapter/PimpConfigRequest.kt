/*
 * HTTP request that posts collected PimpData as JSON to a URL built from the service holder's
 * apiUrl and pimpEndpoint values, each of which has a default.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.pimp.PimpData

internal class PimpConfigRequest<T> : BaseHttpRequest<T>() {

    override val url: String
        get() {
            val config = AhConfig.instance
            val apiUrl = config.getServiceHolder().getString("apiUrl", "//service.example/api/")
            val pimpEndpoint = config.getServiceHolder().getString("pimpEndpoint", "v1/sdkpimp")
            // apiUrl starts with // and ends with /, so prefixing https: and appending the
            // endpoint gives a full https URL.
            return "https:$apiUrl$pimpEndpoint"
        }

    override fun getRequestBody(): JsonParams {
        return AdRequest3(null, null).buildRequestJson(
            true,
            false,
            false,
            "json",
            PimpData.collect()
        )
    }
}
