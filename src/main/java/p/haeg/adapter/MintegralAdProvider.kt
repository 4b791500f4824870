/*
 * Resolves the Mintegral rewarded ad object behind a mediated ad and creates the matching adapter.
 * AdMob and GAM search the ad view for one of two rewarded adapter types. MAX searches for an
 * MBBidRewardVideoHandler. IronSource and LevelPlay first check the shared extras under the
 * placement id, then read the mediation instance's placement-to-listener map by reflection, and
 * save what they find back into the shared extras. createCachedAd wraps IronSource and LevelPlay
 * in an IronSourceAdapterWrapper and uses MintegralRewardedAdapter for every other mediation.
 */
package p.haeg.adapter

import android.app.Activity
import android.app.Application
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import unnamed.o24

internal class MintegralAdProvider(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.ADMOB -> {
                loadAdmobAdObject()
            }
            AdSdk.IRONSOURCE -> {
                loadIronSourceAdObject()
            }
            AdSdk.LEVELPLAY -> {
                loadIronSourceAdObject()
            }
            AdSdk.GAM -> {
                loadAdmobAdObject()
            }
            AdSdk.MAX -> {
                loadMaxAdObject()
            }
            else -> {
                adNetworkParams.adView
            }
        }
    }

    fun loadAdmobAdObject(): Any? {
        // The Mintegral adapter class is preferred when it is present. Otherwise the AdMob
        // mediation class is checked and the search looks for type o24. Both searches skip
        // Activity and Application objects.
        return if (ClassChecker.isClassAvailable("com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter")) {
            (ReflectionUtils.findByTypeExcluding<AdmobNewRewardVideoAdapter>(
                AdObjectType.MINTEGRAL_ADMOB_REWARDED_OBJECT,
                AdmobNewRewardVideoAdapter::class.java,
                adNetworkParams.adView,
                arrayOf(Activity::class.java, Application::class.java),
                9)
                    )
        } else if (ClassChecker.isClassAvailable("com.google.ads.mediation.mintegral.mediation.MintegralRewardedAd")) {
            (ReflectionUtils.findByTypeExcluding<o24>(
                AdObjectType.MINTEGRAL_ADMOB_REWARDED_OBJECT,
                o24::class.java,
                adNetworkParams.adView,
                arrayOf(Activity::class.java, Application::class.java),
                9)
                    )
        } else {
            null
        }
    }

    fun loadMaxAdObject(): Any? {
        return if (ClassChecker.isClassAvailable("com.mbridge.msdk.out.MBBidRewardVideoHandler")) {
            // The registry config must be a RewardedGenericConfig, or the cast throws. Its
            // maxAdViewDetails md value guides the search.
            val mintegralFormatHelper = (AdRegistry.getInstance().getConfig( AdSdk.MINTEGRAL, AdFormat.REWARDED) as RewardedGenericConfig)
            (ReflectionUtils.findByType<MBBidRewardVideoHandler>(
                AdObjectType.MINTEGRAL_MAX_REWARDED_OBJECT,
                MBBidRewardVideoHandler::class.java,
                adNetworkParams.adView,
                mintegralFormatHelper.maxAdViewDetails.md)
                    )
        } else {
            null
        }
    }

    fun loadIronSourceAdObject(): Any? {
        return resolveFromCache(AdDataResolver.resolveAdapter())
    }

    /**
     * The shared extras are checked first, so once an adapter is saved for this placement id, no
     * reflection is needed.
     */
    fun resolveFromCache(ad: Any?): Any? {
        //try getting from the shared extras
        AdCacheHolder.getSharedExtras()?.let { extras ->
            AdDataResolver.getAdapterFromWrapper(extras[adNetworkParams.mediatorExtraData.placementId])?.let { return it }
        }

        //try getting from the mediation instance via reflection
        if (ad != null) {
            // Takes the result named Mintegral and reads its
            // mRewardedVideoPlacementIdToSmashListener map. A missing or empty map makes the
            // method return null.
            ReflectionUtils.findResult(ad, "Mintegral", 0)
                ?.let { AdProcessInstanceHolder ->

                    val dataMap = FieldAccessor.getField(
                        AdProcessInstanceHolder.obj, "mRewardedVideoPlacementIdToSmashListener", 0, Map::class.java
                    )

                    if (!dataMap.isNullOrEmpty()) {
                        return resolveFromMap(dataMap)
                    }
                }
        }

        return null
    }

    fun resolveFromMap(dataMap: Map<*, *>): Any? {
        // Only the first value of the map is used. With a placement id, that value is saved to the
        // shared extras under the id and then unwrapped. Without a placement id, or when
        // unwrapping gives null, the ad view is returned instead.
        dataMap.values.firstOrNull()?.let { adapter ->
            val currentKey = adNetworkParams.mediatorExtraData.placementId

            val adNetwork = currentKey?.let {
                AdCacheHolder.setSharedExtras(mapOf(currentKey to adapter)) //saving data collected

                AdDataResolver.getAdapterFromWrapper(adapter)
            }

            if (adNetwork != null) return adNetwork
        }

        return adNetworkParams.adView
    }

    override fun createCachedAd(): AdListener2? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> {
                val mintegralActivityRegistry = MintegralActivityRegistry
                val ironSourceAdapterFactory = MintegralIronSourceAdapterFactory()

                IronSourceAdapterWrapper(
                    ironSourceAdapterFactory,
                    adNetworkParams,
                    mintegralActivityRegistry
                )
            }

            else -> {
                MintegralRewardedAdapter(adNetworkParams)
            }
        }
    }

    override fun createListener(): Nothing? = null

}
