package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * AdMob rewarded interstitial config, the "rewarded_interstitial" section of the AdMob config: how
 * the viewability tracker polls the shown ad ([tag], "epdpc"), the search depths of the ad object
 * it follows ([placement], "obj"), and those of the ad's WebView ([webViewConfig], "wv"), as in the
 * GAM rewarded config. It is the format's AdMobConfig too, which the ad's MRAID content extractor
 * (MraidDataExtractor) reads.
 */
class GamAdObject(adMobObj: JSONObject?) : AdMobConfig(adMobObj, "rewarded_interstitial") {

    lateinit var tag: RefDynamicPollerConfigAdNetworksDetails
        private set
    lateinit var placement: RefGenericConfigAdNetworksDetails
        private set
    lateinit var webViewConfig: RefGenericConfigAdNetworksDetails
        private set

    /**
     * The base sections are read first. Each property is given a value even when json or its
     * section is missing (built from null), so none of them is left unset once this has run.
     */
    override fun initAllDetails() {
        super.initAllDetails()
        tag = RefDynamicPollerConfigAdNetworksDetails.fromJSONObject(json?.optJSONObject("epdpc"))
        placement = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
        webViewConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("wv"))
    }
}
