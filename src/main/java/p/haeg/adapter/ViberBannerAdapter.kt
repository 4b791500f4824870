package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Holds a Viber Exchange banner, which the network itself reports to the SDK: the winning bid for
 * the ad unit comes from the network's registered protocol, its WebView is the ad object, its
 * markup (AdMarkupData2) the ad handle and its controller ViberAdQualityAdapter. Without a
 * registered protocol or a winning bid there is no ad object and no controller.
 */
internal class ViberBannerAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    /**
     * This is set once in init and cleared by clear. After clear, createCachedAd and loadAdObject
     * both give null.
     */
    private var winningProperties: AdQualityAdNetworkProperties? = null

    init {
        // A null ad object is replaced with Unit, so the protocol always gets a non-null key.
        val adViewKey: Any = adNetworkParams.mediatorExtraData.adObject ?: Unit
        winningProperties = MibeFenInternal.getInstance().networkProtocols[AdSdk.VIBER_EXCHANGE]
            ?.getWinningBid(adNetworkParams.mediatorExtraData.adUnitId, AdFormat.BANNER, adViewKey)
    }

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? =
        winningProperties?.let {
            // The handle is set before the controller is made, with the markup already parsed from
            // the winning bid.
            adNetworkParams.adHandle = AdMarkupData2(it).apply { parseAdMarkup(WeakReference(it)) }
            ViberAdQualityAdapter(it, adNetworkParams)
        }

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? = winningProperties?.webViewRef

    override fun clear() {
        super.clear()
        winningProperties = null
    }
}
