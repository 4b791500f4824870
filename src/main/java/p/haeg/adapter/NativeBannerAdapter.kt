/*
 * Controls a native banner won through in-app bidding. Its features manager is set up for the
 * NIMBUS SDK with no display activity classes and a no-op event listener. Construction prepares
 * the ad, which builds a `NimbusBannerAdapter` only when a bid object exists, and copies any
 * handle tag. On load, the bid object, not the network view, is passed up, and the bid response is
 * searched for a WebView that goes to the reporter. Verification does not wait, and `displayAd`
 * does nothing.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class NativeBannerAdapter(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, AdFeaturesManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.lifecycleHandle,
            AdSdk.NIMBUS,
            emptyList(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediationSdk,
            adNetworkParams.mediatorExtraData.placementId,
            EmptyAdEventListener()
        )
    ), false){

    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
        adNetworkParams.adHandle?.tag?.let { adController?.setTag(it) }
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        var adapter: NimbusBannerAdapter? = null
        // The hard cast of `adHandle` throws if the handle is not a `NimbusBidAdapter`.
        adNetworkParams.inAppBidding?.let { nimbusAd ->
            adapter = NimbusBannerAdapter(
                nimbusAd,
                adNetworkParams.adHandle as NimbusBidAdapter,
                mediatorExtraData,
                AdType2.NATIVE_BANNER_AD,
                eventDispatcher
            )
        }
        // Assigned even when null, so without a bid any earlier adapter is cleared.
        this.adapter = adapter
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // Without a bid object the whole load callback is skipped, including the superclass
        // handling.
        if (adNetworkParams.inAppBidding == null) return
        super.onAdLoaded(adNetworkParams.inAppBidding)
        // Searches the Nimbus response for a `WebView` and hands any found to
        // `adReporter.onWebViewFound`.
        ReflectionUtils.extractWithCallback(
            WebView::class.java,
            NimbusResponseProvider.getResponse(adNetworkParams),
            10,
            adReporter::onWebViewFound
        )
    }

    override fun displayAd(view: Any?) {

    }
}
