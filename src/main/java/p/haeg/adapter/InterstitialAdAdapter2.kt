/*
 * Finds the InMobi interstitial object behind an ad that was shown through a mediation SDK, and
 * picks the lookup path from the mediator named in the network params. The MAX and AdMob/GAM paths
 * use reflection to pull the InMobiInterstitial out of the ad view, with depths taken from the
 * InMobi interstitial config in AdRegistry. The LevelPlay path walks the maps of the resolved
 * mediation adapter instead. On that path, handleBiddingData and isCorrectAdData write matching
 * bidding server data onto the shared adNetworkParams and raise its mediator flag, so loading also
 * changes those params. Cached ads come from InterstitialAdWrapperFactory, and no listener is
 * created.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.unity3d.mediation.LevelPlay

class InterstitialAdAdapter2(
    private val adNetworkParams: AdNetworkParams
) : AdCacheHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    fun handleBiddingData(mainData: Any?): Any? {
        // Non-bidding data comes back untouched, and bidding data is returned unchanged too; the
        // only effect of this method is on adNetworkParams.
        if (!AdDataResolver.isBiddingAd(mainData)) return mainData

        // Only a non-blank match is stored. A missing or blank match leaves the earlier adData and
        // mediator flag as they were.
        AdDataResolver.findServerDataMatching(mainData, this::isCorrectAdData)
            ?.takeIf { data -> data.isNotBlank() }
            ?.let { data ->
                adNetworkParams.setMediatorFlag(true)
                adNetworkParams.adData = data
            }

        return mainData
    }

    fun isCorrectAdData(identificationData: Any?): Boolean {
        // The check runs before the cast, so AdData is only referenced when the LevelPlay class is
        // present at runtime.
        if (!ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
            return false
        }
        val adData = identificationData as? AdData ?: return false
        // Example: a configuration placementId of "123" against a networkPlacementId of "123"
        // gives true; a missing key gives false.
        val placementId = adData.configuration["placementId"] ?: return false
        return placementId == adNetworkParams.mediatorExtraData.networkPlacementId
    }

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> {
                getInterstitialAdObject()
            }

            AdSdk.ADMOB, AdSdk.GAM -> {
                getMiddleInterstitialAd()
            }

            AdSdk.LEVELPLAY -> {
                getInterstitialAd()
            }

            else -> {
                adNetworkParams.adView
            }
        }
    }

    override fun createCachedAd(): AdListener2? {
        return InterstitialAdWrapperFactory().create(
            adNetworkParams
        )
    }

    override fun createListener(): Nothing? = null

    /**
     * A config of another type yields null here. getMiddleInterstitialAd then returns null, and
     * getInterstitialAdObject falls back to a depth of 0.
     */
    fun getInMobiAdapter(): AdMobInterstitialConfig? {
        return AdRegistry.getInstance()
            .getConfig(AdSdk.INMOBI, AdFormat.INTERSTITIAL) as? AdMobInterstitialConfig
    }

    /**
     * Runs inside AdJsonUtils.runSafely, and each step of the chain gives null when its field, key
     * or referent is missing. The ad-unit map is looked up by the LevelPlay interstitial key first
     * and by "rewardedVideo" second. If neither placement map yields a referent, the resolved
     * adapter itself is returned.
     */
    fun getInterstitialAd(): Any? {
        return AdJsonUtils.runSafely {
            AdDataResolver.resolveAdapter()?.let { adapter ->
                ReflectionUtils.findResult(adapter, "InMobi", 0)?.let { legacyRef ->
                    FieldAccessor.getFieldValue(
                        legacyRef.obj,
                        "mAdUnitAdapters",
                        Map::class.java
                    )?.let { adUnitAdapters ->
                        (adUnitAdapters[LevelPlay.AdFormat.INTERSTITIAL]
                            ?: adUnitAdapters["rewardedVideo"])?.let { interstitialAdapter ->
                            // Loaded ads are tried first, then the registered listeners
                            FieldAccessor.getFieldValueAtDepth(
                                interstitialAdapter,
                                "placementToInterstitialAd",
                                2,
                                Map::class.java
                            )?.takeIf { it.isNotEmpty() }
                                ?.let { placementToInterstitialAd ->
                                    AdDataResolver.getWeakReferent(placementToInterstitialAd.values.firstOrNull())
                                        ?.let { handleBiddingData(it) }
                                } ?: FieldAccessor.getFieldValueAtDepth(
                                interstitialAdapter,
                                "interstitialPlacementToListenerMap",
                                0,
                                Map::class.java
                            )?.takeIf { it.isNotEmpty() }?.let { listenerMap ->
                                AdDataResolver.getWeakReferent(listenerMap.values.firstOrNull())
                                    ?.let { handleBiddingData(it) }
                            } ?: AdDataResolver.resolveAdapter()
                        }
                    }
                }
            }
        }
    }

    /**
     * Extracts in two steps: the InterstitialAdEventListener is first pulled out of the ad view,
     * then the InMobiInterstitial is pulled out of that listener. Each step uses its own value
     * from the registry config, or 0 when that value is absent. Returns null if either InMobi
     * class is missing or no config is registered.
     */
    fun getMiddleInterstitialAd(): Any? {
        if (!ClassChecker.isClassAvailable("com.inmobi.ads.listeners.InterstitialAdEventListener") ||
            !ClassChecker.isClassAvailable("com.inmobi.ads.InMobiInterstitial")
        ) return null

        // An ad view that already is the interstitial needs no reflection.
        if (adNetworkParams.adView is InMobiInterstitial) {
            return adNetworkParams.adView
        }
        val inMobiAdapter = getInMobiAdapter() ?: return null

        val eventListener = ReflectionUtils.extractAdObject(
            AdObjectType.INMOBI_INTERSTITIAL_MIDDLE_OBJECT,
            InterstitialAdEventListener::class.java,
            adNetworkParams.adView,
            inMobiAdapter.middleObjectDetails?.md ?: 0
        )

        return ReflectionUtils.extractAdObject(
            AdObjectType.INMOBI_INTERSTITIAL_OBJECT,
            InMobiInterstitial::class.java,
            eventListener,
            inMobiAdapter.adObjectDetails?.md ?: 0
        )

    }

    fun getInterstitialAdObject(): Any? {
        // The ad-set config is applied before the class check, so it runs even when the InMobi
        // class is absent.
        InMobiAdSetParser.applyAdSetConfig(adNetworkParams)
        if (!ClassChecker.isClassAvailable("com.inmobi.ads.InMobiInterstitial")) return null
        if (adNetworkParams.adView is InMobiInterstitial) {
            return adNetworkParams.adView
        }
        // Extracts in one step straight from the ad view, unlike the AdMob/GAM path, which goes
        // through the event listener.
        return ReflectionUtils.extractAdObject(
            AdObjectType.INMOBI_INTERSTITIAL_OBJECT,
            InMobiInterstitial::class.java,
            adNetworkParams.adView,
            getInMobiAdapter()?.adObjectDetails?.md ?: 0
        )
    }

}
