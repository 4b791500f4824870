package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Makes the controller of a Moloco banner (or native banner), after storing the ad's content handle
 * on the params: there is no reader of a Moloco banner's content, so the handler of content handed
 * over, and the controller checks the banner's WebView once it has loaded.
 */
class MolocoBannerListenerFactory {
    fun create(adNetworkParams: AdParams): AdListener2 {
        // Stored first, so the params already hold this handle when MolocoBannerAdapter receives
        // them.
        adNetworkParams.adHandle = NoOpAdHandler(AdFormat.BANNER)
        return MolocoBannerAdapter(adNetworkParams)
    }
}
