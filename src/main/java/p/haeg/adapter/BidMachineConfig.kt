package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * BidMachine config of one format, the format's section of the BidMachine config: the sections that
 * AdConfig reads (the ad's WebView, the ad object and the field that holds the markup).
 */
class BidMachineConfig(bidMachineObj: JSONObject?, adFormat: String) : AdConfig(bidMachineObj, adFormat) {

    /** Search depth for the ad's WebView ("wv"). */
    fun getWebViewConfig(): RefGenericConfigAdNetworksDetails = details
}
