/*
 * PangleInterstitialAdapter3 finds the Pangle interstitial ad object by a route that depends on
 * which mediation served the ad. With MAX, GAM or AdMob it searches the ad view for a
 * PAGInterstitialAd. With LevelPlay it walks a chain of ironSource adapters and listeners. With
 * any other mediation it returns the ad view as it is. createCachedAd wraps the same AdParams in a
 * PangleInterstitialAdapter, and no listener is created.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter

/**
 * AdCacheHolder implementation for the PAGInterstitialAd network.
 *
 * This class extends AdCacheHolder to find the Pangle interstitial ad object,
 * depending on the mediation SDK.
 */
class PangleInterstitialAdapter3(private val adNetworkParams: AdParams) : AdCacheHolder() {
    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): PangleInterstitialAdapter {
        return PangleInterstitialAdapter(getAdNetworkParams())
    }

    override fun createListener(): Nothing? =
        null

    override fun loadAdObject(): Any? {
        // The mediation decides the route. For example, LEVELPLAY goes to getLevelPlayAd, which
        // gives null if any link in its chain is missing.
        return when (getAdNetworkParams().mediatorExtraData.mediationSdk) {
            AdSdk.MAX, AdSdk.GAM, AdSdk.ADMOB -> {
                getPangleAd()
            }
            AdSdk.LEVELPLAY -> {
                getLevelPlayAd()
            }
            else -> {
                getAdNetworkParams().adView
            }
        }
    }

    fun getPangleAd(): Any? {
        // Returns null before the PAGInterstitialAd class is referenced, so a missing Pangle SDK
        // ends the search here.
        if (!ClassChecker.isClassAvailable("com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd")) {
            return null
        }

        // The md value of this config's details is passed to the type search as its last argument.
        val pangleSdk = ConfigManager.getInstance()
            .getAdNetworkConfig(AdSdk.PANGLE, AdFormat.INTERSTITIAL) as PangleInterstitialConfig

        val `object` = getAdNetworkParams().adView

        return ReflectionUtils.findByType(
            PAGInterstitialAd::class.java,
            `object`,
            pangleSdk.configDetails().md,
        )
    }

    fun getLevelPlayAd(): Any? {
        // Both ironSource classes must be loadable because the casts and type searches below name
        // them.
        if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter") &&
            ClassChecker.isClassAvailable("com.ironsource.mediationsdk.AbstractAdapter")
        ) {
            val adapter = AdDataResolver.resolveAdapter()
            // The chain runs: resolved adapter, the entry found under "Pangle", the first listener
            // in its mSlotIdToInterstitialListener map, that listener's weak referent, a
            // BaseAdAdapter inside it, an AbstractAdapter inside that, and finally the first value
            // of mSlotIdToInterstitialAdListener.
            val rSlotIdB =
                ReflectionUtils.findResult(adapter, "Pangle", 0)
            if (rSlotIdB != null) {
                val rInterstitialListener =
                    getMapValue(rSlotIdB.obj as AbstractAdapter, "mSlotIdToInterstitialListener")
                if (rInterstitialListener != null) {
                    val mInterstitialListener =
                        AdDataResolver.getWeakReferent(rInterstitialListener)
                    val rAdapterListener =
                        ReflectionUtils.findByType(BaseAdAdapter::class.java, mInterstitialListener, 0)
                    if (rAdapterListener != null) {
                        val rPangleListener =
                            ReflectionUtils.findByType(AbstractAdapter::class.java, rAdapterListener, 0)
                        if (rPangleListener != null) {
                            val rPangleInner = getMapValue(rPangleListener, "mSlotIdToInterstitialAdListener")
                            if (rPangleInner != null) {
                                return rPangleInner
                            }
                        }
                    }
                }
            }
        }
        // Reached when the classes are missing or any link of the chain is null.
        return null
    }

    /**
     * Reads the map held by the given adapter property and returns its first value.
     */
    fun getMapValue(abstractAdapter: AbstractAdapter, propertyName: String): Any? {
        // Only the first value is taken, so when a map holds several slot ids, the iteration order
        // of that map decides which listener is returned.
        val map = FieldReader.read(abstractAdapter, propertyName, Map::class.java)
        return map?.values?.firstOrNull()
    }
}
