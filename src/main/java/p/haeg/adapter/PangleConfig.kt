package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Pangle config of one format, the format's section of the Pangle config: the AdConfig sections,
 * and where the ad's JSON ("ad_data"), its creative id ("cid") and its media URLs ("media") sit.
 */
open class PangleConfig(pangleObj: JSONObject?, adFormat: String?) : AdConfig(pangleObj, adFormat) {

    /**
     * These are lateinit: calling any getter before parse() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adDataDetails: RefStringConfigAdNetworksDetails
    private lateinit var creativeIdDetails: RefStringConfigAdNetworksDetails
    private lateinit var mediaDetails: RefStringConfigAdNetworksDetails

    fun getAdDataDetails(): RefStringConfigAdNetworksDetails = adDataDetails

    fun getCreativeIdDetails(): RefStringConfigAdNetworksDetails = creativeIdDetails

    fun getMediaDetails(): RefStringConfigAdNetworksDetails = mediaDetails

    /**
     * The ad object's search depths.
     */
    fun configDetails(): RefGenericConfigAdNetworksDetails = genericDetails

    override fun parse() {
        super.parse()
        // A missing section gives a null object, which is passed on to the details as is.
        adDataDetails = RefStringConfigAdNetworksDetails(getJson()?.optJSONObject("ad_data"))
        creativeIdDetails = RefStringConfigAdNetworksDetails(getJson()?.optJSONObject("cid"))
        mediaDetails = RefStringConfigAdNetworksDetails(getJson()?.optJSONObject("media"))
    }
}
