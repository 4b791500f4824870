package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The network adapter of an InMobi native ad (AdNetworkFactory2's native table): the ad's content
 * is read as AdFormatRouter picks it (the JSON a mediation handed over, or the InMobi ad object's),
 * and the ad's state pairs the native JSON reader with a wrapper of the ad over that content, as
 * the other native adapters do. No cached ad is made.
 */
internal class InMobiNativeAdapter2(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun loadAdObject(): Any? = adNetworkParams.adView

    /** Without content read from the ad the state holds no wrapper. */
    override fun createListener(): AdapterState {
        val router = AdFormatRouter(adNetworkParams)
        router.showAdView(WeakReference(adNetworkParams.adView))
        val content = router.resolveAdapter()
        // adHandle is set even when it is null, which clears content read for an earlier ad.
        adNetworkParams.adHandle = content
        return AdapterState(
            NativeAdDataExtractor(),
            content?.let {
                MediatedAdBlocker(
                    getOrCreateReferent(),
                    null,
                    AdFormat.NATIVE,
                    adNetworkParams.mediatorExtraData,
                    it,
                    adNetworkParams.eventBus
                )
            }
        )
    }

    /**
     * Null, because the state's wrapper acts as the ad's controller here.
     */
    override fun createCachedAd(): Nothing? = null
}
