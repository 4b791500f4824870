/*
 * At construction, looks up the winning native bid for the mediator's ad unit and turns it into
 * the adapter state and web view that the caching base class asks for. The bid stays in
 * winningProperties until clear() removes it, after which no ad wrapper or web view is produced.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import android.webkit.WebView
import java.util.Objects

class NativeVideoAdapter(@JvmField val adNetworkParams: AdParams) :
    AdCacheHolder() {
    @JvmField
    var winningProperties: AdQualityAdNetworkProperties?

    init {
        val adViewHash: Any? = adNetworkParams.mediatorExtraData.adObject
        // A missing ad object is replaced by Unit, so getWinningBid always receives a non-null
        // value.
        val finalAdViewHash: Any = if (adViewHash != null) adViewHash else Unit
        val protocol: AdQualityAdNetworkProtocol? =
            MibeFenInternal.getInstance().networkProtocols[AdSdk.VIBER_EXCHANGE]
        winningProperties = if (protocol != null) {
            protocol.getWinningBid(
                adNetworkParams.mediatorExtraData.adUnitId,
                AdFormat.NATIVE, finalAdViewHash
            )
        } else null
    }

    override fun createCachedAd(): Nothing? {
        return null
    }

    override fun createListener(): AdapterState {
        val properties = winningProperties
        // No bid, or a bid whose content type is UNKNOWN, gives an AdapterState holding two nulls.
        if (properties == null || properties.contentType == AdDataType.UNKNOWN) {
            return AdapterState(null, null)
        }

        // Throws NullPointerException if the mediator SDK is unset.
        val adWrapper = AdNetworkAdWrapper(
            Objects.requireNonNull(adNetworkParams.mediatorExtraData.mediatorSdk),
            adNetworkParams.mediatorExtraData.adObject,
            properties,
            AdMarkupData2(properties)
        )

        return AdapterState(NativeVideoAdObject(), adWrapper)
    }

    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    override fun clear() {
        super.clear()
        this.winningProperties = null
    }

    override fun loadAdObject(): WebView? {
        return winningProperties?.webViewRef
    }
}
