package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The network adapter of a mediated Pangle native ad: its data is read by PangleNativeAdAdapter, its JSON by PangleNativeDataExtractor. The ad object is the ad view of the params.
 */
internal class NativeNetworkAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    override fun loadAdObject(): Any? = adNetworkParams.adView

    override fun createListener(): AdapterState {
        // The ad view is passed to the constructor and, weakly, again as the reference below.
        val extractor = PangleNativeAdAdapter(adNetworkParams.adView)
        extractor.setAdReference(WeakReference(adNetworkParams.adView))
        // Each call builds a new extractor, state and wrapper.
        return AdapterState(
            PangleNativeDataExtractor(),
            MediatedAdBlocker(
                getOrCreateReferent(),
                null,
                AdFormat.NATIVE,
                adNetworkParams.mediatorExtraData,
                extractor,
                adNetworkParams.eventBus
            )
        )
    }

    /**
     * A native ad has no cached full-screen ad.
     */
    override fun createCachedAd(): Nothing? = null
}
