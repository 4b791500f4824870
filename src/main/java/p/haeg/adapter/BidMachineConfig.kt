package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

/**
 * BidMachine config of one format, the format's section of the BidMachine config: PlayerAdapterConfig,
 * the sections that AdConfig reads (the ad's WebView, the ad object and the field that holds the
 * markup) with the player's poller and the LevelPlay adapter's depth, under the name that the
 * BidMachine adapters cast it to.
 */
typealias BidMachineConfig = PlayerAdapterConfig

/** Search depth for the ad's WebView ("wv"). */
fun BidMachineConfig.getWebViewConfig(): RefGenericConfigAdNetworksDetails = details
