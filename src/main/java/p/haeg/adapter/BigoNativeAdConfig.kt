package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Bigo native config, the "native" section of the Bigo config: where the parts of a native ad sit
 * in the ad object. The video's VAST string ("v_data": key and depth), the object that holds the
 * ad's strings by default ("obj") and the ones found from the call-to-action ("cta") and the
 * description ("desc") text (each a depth and a JSON depth), the image list ("img": depth, and in
 * "ml" the field count of an image entry), the landing-page object ("l_page") and the ad's JSON
 * ("j_data"). A missing section gives the defaults of its details class.
 */
class BigoNativeAdConfig(bigoObj: JSONObject?) : BaseConfigModel(bigoObj, "native") {

    /**
     * All lateinit: every getter throws UninitializedPropertyAccessException until initAllDetails
     * has run.
     */
    private lateinit var videoConfig: RefStringConfigAdNetworksDetails
    private lateinit var defaultConfig: RefGenericConfigAdNetworksDetails
    private lateinit var callToActionConfig: RefGenericConfigAdNetworksDetails
    private lateinit var descriptionConfig: RefGenericConfigAdNetworksDetails
    private lateinit var imageConfig: RefStringConfigAdNetworksDetails
    private lateinit var landingPageConfig: RefGenericConfigAdNetworksDetails
    private lateinit var jsonObjectConfig: RefGenericConfigAdNetworksDetails

    fun getVideoConfig(): RefStringConfigAdNetworksDetails = videoConfig

    fun getDefaultConfig(): RefGenericConfigAdNetworksDetails = defaultConfig

    fun getCallToActionConfig(): RefGenericConfigAdNetworksDetails = callToActionConfig

    fun getDescriptionConfig(): RefGenericConfigAdNetworksDetails = descriptionConfig

    fun getImageConfig(): RefStringConfigAdNetworksDetails = imageConfig

    fun getLandingPageConfig(): RefGenericConfigAdNetworksDetails = landingPageConfig

    fun getJsonObjectConfig(): RefGenericConfigAdNetworksDetails = jsonObjectConfig

    override fun initAllDetails() {
        super.initAllDetails()
        // optJSONObject gives null for a missing key or a non-object value, and so does a null
        // json. The details object then holds its defaults.
        videoConfig = RefStringConfigAdNetworksDetails(json?.optJSONObject("v_data"))
        defaultConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
        callToActionConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("cta"))
        descriptionConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("desc"))
        // The video and image entries are string-ref details; the other five sections are generic
        // details.
        imageConfig = RefStringConfigAdNetworksDetails(json?.optJSONObject("img"))
        landingPageConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("l_page"))
        jsonObjectConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("j_data"))
    }
}
