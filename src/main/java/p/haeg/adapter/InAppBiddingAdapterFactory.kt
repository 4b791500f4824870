/*
 * Builds an adapter for in-app bidding ads. A NimbusBidAdapter is stored as the params' ad handle
 * and given the bidding object, and its isVast result picks NativeBannerAdapter or
 * NimbusStaticAdapter. Null is returned when there is no in-app bidding data.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class InAppBiddingAdapterFactory : AdNetworkFactory3 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2? {
        adNetworkParams.inAppBidding?.let {
            NimbusBidAdapter(adNetworkParams).apply {
                adNetworkParams.adHandle = this
                this.setAdView(WeakReference<InAppBidding>(it))
            }.apply {
                return if (this.isVast()) {
                    NativeBannerAdapter(adNetworkParams)
                } else {
                    NimbusStaticAdapter(adNetworkParams)
                }
            }
        }
        return null
    }
}
