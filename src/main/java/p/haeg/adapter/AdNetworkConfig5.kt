/*
 * Holds the settings for native ads, on top of the base network config. After the base initAll
 * runs, each loader reads one sub-object from the raw JSON and wraps it in a
 * RefGenericConfigAdNetworksDetails. The five lateinit fields stay unset until initAll or the
 * matching loader runs, and reading one earlier throws.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class AdNetworkConfig5(aConfig: JSONObject?) : AdNetworkConfig(aConfig, "native") {

    lateinit var landingPageByCallToAction: RefGenericConfigAdNetworksDetails

    lateinit var landingPageByDescription: RefGenericConfigAdNetworksDetails

    lateinit var alternativeLandingPage: RefGenericConfigAdNetworksDetails

    lateinit var landingPageData: RefGenericConfigAdNetworksDetails

    lateinit var nativeData: RefGenericConfigAdNetworksDetails

    /**
     * Base settings load first. Each loader writes only its own field, so their order among
     * themselves has no effect.
     */
    override fun initAll() {
        super.initAll()
        loadLandingPage()
        loadLandingPageByDescription()
        loadAlternativeLandingPage()
        loadLandingPageData()
        loadNativeData()
    }

    fun loadLandingPage() {
        landingPageByCallToAction =
            RefGenericConfigAdNetworksDetails(getConfig()?.optJSONObject("l_page"))
    }

    fun loadLandingPageByDescription() {
        landingPageByDescription =
            RefGenericConfigAdNetworksDetails(getConfig()?.optJSONObject("l_dpage"))
    }

    fun loadLandingPageData() {
        landingPageData =
            RefGenericConfigAdNetworksDetails(getConfig()?.optJSONObject("l_d"))
    }

    fun loadNativeData() {
        // optJSONObject yields null when the key is missing or is not an object, so the details
        // object can receive null here, as in the other loaders.
        nativeData =
            RefGenericConfigAdNetworksDetails(getConfig()?.optJSONObject("n_data"), 5, null, null, null)
    }

    fun loadAlternativeLandingPage() {
        alternativeLandingPage =
            RefGenericConfigAdNetworksDetails(getConfig()?.optJSONObject("a_l_page"))
    }
}
