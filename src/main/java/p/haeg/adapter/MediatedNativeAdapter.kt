package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The network adapter of a mediated BidMachine native ad: its data is read by NativeBidMachineAd, its JSON by NativeAdJsonExtractor2. The ad object is the ad view of the params.
 */
internal class MediatedNativeAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    override fun loadAdObject(): Any? = adNetworkParams.adView

    override fun createListener(): AdapterState {
        // The extractor holds the ad view only weakly, so it does not keep the view alive once the
        // app drops it.
        val extractor = NativeBidMachineAd()
        extractor.setAdReference(WeakReference(adNetworkParams.adView))
        // No display activities are named (null) for this native ad.
        return AdapterState(
            NativeAdJsonExtractor2(),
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
