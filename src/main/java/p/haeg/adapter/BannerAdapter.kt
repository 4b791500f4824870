package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * A BannerConfigHolder fixed to the "banner" key.
 */
internal class BannerAdapter(data: JSONObject?) : BannerConfigHolder(data, "banner") {

    /** Where the banner's WebView sits in the ad ("wv"); null when the section names none. */
    fun getDetails(): RefGenericConfigAdNetworksDetails? =
        json?.optJSONObject("wv")?.let { RefGenericConfigAdNetworksDetails(it) }
}
