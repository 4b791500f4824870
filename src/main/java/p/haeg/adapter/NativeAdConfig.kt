package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class NativeAdConfig(obj: JSONObject?) : AdFormatConfig(obj, "native") {

    /**
     * Both lateinit fields throw if read before initAll has run.
     */
    private lateinit var jsonData: RefJsonConfigAdNetworksDetails
    private lateinit var landingPage: RefStringConfigAdNetworksDetails
    private lateinit var videoDetails: RefStringConfigAdNetworksDetails

    /**
     * Where the video's URL sits in the native ad ("v_data", as in the other networks' native
     * configs): key, pattern, field count and depth.
     */
    fun videoDetails(): RefStringConfigAdNetworksDetails = videoDetails


    fun setJsonData(jsonData: RefJsonConfigAdNetworksDetails) {
        this.jsonData = jsonData
    }

    fun getJsonData(): RefJsonConfigAdNetworksDetails {
        return this.jsonData
    }

    override fun initAll() {
        super.initAll()
        parseJsonData()
        parseLandingPage()
        videoDetails = RefStringConfigAdNetworksDetails(rawJson?.optJSONObject("v_data"))
    }

    fun parseJsonData() {
        // A missing "j_data" object passes null to the details wrapper rather than skipping it.
        setJsonData(RefJsonConfigAdNetworksDetails(rawJson?.optJSONObject("j_data")))
    }

    fun getLandingPage(): RefStringConfigAdNetworksDetails {
        return this.landingPage
    }

    fun setLandingPage(landingPage: RefStringConfigAdNetworksDetails) {
        this.landingPage = landingPage
    }

    fun parseLandingPage() {
        // A missing "l_page" object likewise yields a wrapper built from null.
        setLandingPage(RefStringConfigAdNetworksDetails(rawJson?.optJSONObject("l_page")))
    }
}
