package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Search depths of one format of a network, from the format's section: the WebView ("wv"), the
 * ad object ("obj"), the object between the mediation's ad and the network's ("m_obj"), and the
 * interstitial that a mediation holds ("i_obj"). Missing sections give depth 0.
 */
open class AdNetworkConfig4(adMobObj: JSONObject?, adFormat: String) : BaseConfigModel(adMobObj, adFormat) {

    lateinit var webViewDetails: RefGenericConfigAdNetworksDetails
        private set
    lateinit var adObjectDetails: RefGenericConfigAdNetworksDetails
        private set
    lateinit var middleObjectDetails: RefGenericConfigAdNetworksDetails
        private set
    /**
     * Reached only through interstitialDetails().
     */
    private lateinit var interstitialObjectDetails: RefGenericConfigAdNetworksDetails

    /**
     * Another name for adObjectDetails; AdMobInterstitialAdapter2 reads its md as a search depth.
     */
    fun objectDetails(): RefGenericConfigAdNetworksDetails = adObjectDetails

    fun interstitialDetails(): RefGenericConfigAdNetworksDetails = interstitialObjectDetails

    /**
     * Every details object is built even when its section is absent, so all four lateinit
     * properties are set once this has run.
     */
    override fun initAllDetails() {
        super.initAllDetails()
        webViewDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("wv"))
        adObjectDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
        middleObjectDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("m_obj"))
        interstitialObjectDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("i_obj"))
    }
}
