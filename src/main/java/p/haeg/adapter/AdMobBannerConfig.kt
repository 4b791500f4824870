package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Banner variant of the AdMob parameters, bound to the "banner" section of the given JSON.
 */
class AdMobBannerConfig(adMobObj: JSONObject?) :
    AdMobConfig(adMobObj, "banner") {

    /** The search depths of the banner's WebView ("wv"). */
    val mdSettings: RefGenericConfigAdNetworksDetails
        get() = webViewDetails

    /** The search depths of the native ad that a banner holds: the banner's ad object ("obj"). */
    val nativeAdDetails: RefGenericConfigAdNetworksDetails
        get() = adObjectDetails
}
