/*
 * Caches a PubMatic ad, switching on mediationSdk rather than adSdk. Under MAX, loadAdObject
 * returns the first POBBidEvent that ReflectionUtils finds in adView, or null if that class is
 * missing. Any other mediator gets adView unchanged.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.pubmatic.sdk.openwrap.core.POBBidEvent

class PubMaticBidAdapter(private val params: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = params

    override fun createCachedAd(): AdUnitAdapter {
        return PubMaticAdapterFactory().create(params)
    }

    override fun createListener(): AdapterState? = null

    override fun loadAdObject(): Any? = when (params.mediatorExtraData.mediationSdk) {
        AdSdk.MAX -> createBidEventData()
        else                              -> params.adView
    }

    private fun createBidEventData(): Any? {
        val clazz = "com.pubmatic.sdk.openwrap.core.POBBidEvent"
        if (!ClassChecker.isClassPresent(clazz)) return null
        return ReflectionUtils.findFirstObjectByType(POBBidEvent::class.java, params.adView, 1)
    }
}
