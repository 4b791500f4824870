/*
 * Routes an InMobi ad of a given format to one of two content objects built at construction.
 * showAdView decides by adNetworkParams.isReady(): when ready, adData goes to the TextPointer, and
 * otherwise the given view goes to the InMobiPrimaryCache.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class AdFormatRouter(adNetworkParams: AdParams) :
    AdNetworkAdapterBase(adNetworkParams) {

    private val adFormat: AdFormat by lazy {
        adNetworkParams.mediatorExtraData.adFormat
    }

    /**
     * Null when the InMobi mediator config for this format is missing or is not an
     * AdNetworkConfig4.
     */
    private val adWrapper: AdNetworkConfig4? by lazy {
        return@lazy ConfigProvider.getInstance().getMediatorConfig(AdSdk.INMOBI, adFormat) as? AdNetworkConfig4
    }

    /**
     * For example, AdFormat.REWARDED maps to INMOBI_REWARDED; formats other than the four listed
     * map to UNCACHEABLE.
     */
    private val placementType: AdObjectType by lazy {
        return@lazy when (adFormat) {
            AdFormat.BANNER -> AdObjectType.INMOBI_BANNER
            AdFormat.INTERSTITIAL -> AdObjectType.INMOBI_INTERSTITIAL
            AdFormat.REWARDED -> AdObjectType.INMOBI_REWARDED
            AdFormat.NATIVE -> AdObjectType.INMOBI_NATIVE
            else -> AdObjectType.UNCACHEABLE
        }
    }

    private var primaryCache: AdContentBase<Any>? = InMobiPrimaryCache(
        adWrapper,
        adNetworkParams.mediatorExtraData.adUnitId,
        adFormat,
        placementType
    )

    private var secondaryCache: AdContentBase<Any>? = TextPointer(
        adWrapper,
        adNetworkParams.mediatorExtraData.adUnitId,
        adFormat
    )

    fun showAdView(adView: WeakReference<Any>) {
        if (adNetworkParams.isReady()) {
            // The adView argument is not used on this branch; a new weak reference to adData is
            // attached instead.
            createPrimaryAdapter()?.attachAdView(WeakReference(adNetworkParams.adData))
        } else {
            createFallbackAdapter()?.attachAdView(adView)
        }

    }

    override fun createPrimaryAdapter(): AdContentBase<Any>? {
        return secondaryCache
    }

    override fun createFallbackAdapter(): AdContentBase<Any>? {
        return primaryCache
    }
}
