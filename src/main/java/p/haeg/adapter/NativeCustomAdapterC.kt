package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The network adapter of a mediated Audience Network (Facebook) native ad: its data is read by FacebookNativeAdData and handed on as JSON by JsonAdDataExtractor. The ad object is the ad view of the params.
 */
internal class NativeCustomAdapterC(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    override fun loadAdObject(): Any? = adNetworkParams.adView

    override fun createListener(): AdapterState {
        val extractor = FacebookNativeAdData(adNetworkParams.mediatorExtraData.mediationSdk, AdFormat.NATIVE, AdObjectType.FACEBOOK_NATIVE_JSON)
        // Held weakly, so the extractor does not keep the ad view from being collected.
        extractor.setAdReference(WeakReference(adNetworkParams.adView))
        // Each call builds a new extractor, state and wrapper.
        return AdapterState(
            JsonAdDataExtractor(),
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
