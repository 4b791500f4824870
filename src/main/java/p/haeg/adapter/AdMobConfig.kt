package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * AdMob config of one format, the format's section of the AdMob config, for ads whose content is
 * MRAID: beside the search depths (AdNetworkConfig4), where the click URL sits in the ad ("url"),
 * where the ad's content sits ("content"), and the pattern that picks the creative id out of the
 * content ("c_reg").
 */
open class AdMobConfig(adMobObj: JSONObject?, adFormat: String) : AdNetworkConfig4(adMobObj, adFormat) {

    /**
     * Lateinit: these three are set in initAllDetails, and a getter read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var urlDetails: RefJsonConfigAdNetworksDetails
    private lateinit var contentDetails: RefJsonConfigAdNetworksDetails
    private lateinit var contentRegexDetails: RefStringConfigAdNetworksDetails

    fun getUrlDetails(): RefJsonConfigAdNetworksDetails = urlDetails

    fun getContentRegexDetails(): RefStringConfigAdNetworksDetails = contentRegexDetails

    /**
     * The content found in [objectToSearchIn]: the member "value" of the first JSON there that has
     * all the "keys", searched as deep as the depth for [mediatorSdk] and [adFormat]; null when none
     * is found or it has no such member.
     */
    fun extractAdContent(objectToSearchIn: Any?, mediatorSdk: AdSdk, adFormat: AdFormat): String? {
        // With no "value" member name configured there is no content, and no search is made.
        val value = contentDetails.value ?: return null
        // The search starts at depth 0. A member that is empty counts as not found, so callers get
        // null, never "".
        return JsonExtractor.extractJson(
            objectToSearchIn, 0, contentDetails.keys, contentDetails.getActualMd(mediatorSdk, adFormat)
        )?.optString(value)?.takeIf { it.isNotEmpty() }
    }

    override fun initAllDetails() {
        super.initAllDetails()
        // A missing section still builds details from null, so the field is never left unset after
        // initAllDetails.
        urlDetails = RefJsonConfigAdNetworksDetails(json?.optJSONObject("url"))
        contentDetails = RefJsonConfigAdNetworksDetails(json?.optJSONObject("content"))
        contentRegexDetails = RefStringConfigAdNetworksDetails(json?.optJSONObject("c_reg"))
    }
}
