package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Prebid rewarded config, the "rewarded" section of the Prebid config: how deep the video dialog
 * (and its end card) is searched for under the displayed ad ("dialog") and the WebView under the
 * loaded one ("wv").
 */
class PrebidRewardedAd(prebidObj: JSONObject?) : BannerConfigHolder(prebidObj, "rewarded") {

    /**
     * Set only in initAllDetails. Reading either property before that runs throws.
     */
    lateinit var details: RefGenericConfigAdNetworksDetails
        private set
    lateinit var rewardedDetails: RefGenericConfigAdNetworksDetails
        private set

    override fun initAllDetails() {
        super.initAllDetails()
        // The base sections are read first. A missing "dialog" or "wv" section still gives details
        // built from null.
        details = RefGenericConfigAdNetworksDetails(json?.optJSONObject("dialog"))
        rewardedDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("wv"))
    }
}
