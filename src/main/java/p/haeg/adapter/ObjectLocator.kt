/*
 * Finds the ad object behind a mediated ad view, and loadAdObject picks the search by the
 * mediating SDK. MAX, AdMob and GAM use a Vungle interstitial finder. IronSource and LevelPlay try
 * the shared extras first, then walk the mediator's Vungle adapter maps by reflection. Each map
 * that walk resolves is stored as the shared extras, so a later IronSource lookup can find the
 * entry by ad unit id. Any other SDK gets the ad view itself.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.unity3d.mediation.LevelPlay
import com.vungle.ads.BaseAd

class ObjectLocator(val params: AdParams) : AdCacheHolder() {
	override fun getAdNetworkParams(): AdParams = params

	override fun createListener() = null

	override fun createCachedAd(): AdListener2? = VungleAdapterHelper().create(params)

	override fun loadAdObject(): Any? = when (params.mediatorExtraData.adSdk) {
		AdSdk.MAX -> findMaxObject()
		AdSdk.ADMOB, AdSdk.GAM -> findVungleInterstitial()
		AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> findIronSourceObject()
		else -> params.adView
	}

	fun findVungleInterstitial(): BaseAd? = VungleAdFinder.find(
		adObject = params.adView, adFormat = AdFormat.INTERSTITIAL,
		objectType = AdObjectType.VUNGLE_INTERSTITIAL_OBJECT
	)


	/**
	 * A non-empty extras map is used when it holds the ad unit id. An empty, missing or
	 * non-matching map falls back to the Vungle walk.
	 */
	fun findIronSourceObject(): Any? {
		return getSharedExtras()?.takeIf { it.isNotEmpty() }
			?.let { it[params.mediatorExtraData.adUnitId] ?: findVungleObject() }
			?: findVungleObject()
	}

	/**
	 * Both branches return the same interstitial lookup. The bid response only decides the
	 * mediator flag and whether adData is set or cleared.
	 */
	fun findMaxObject(): Any? {
		val rawJson = AppLovinHelper.getBidResponse(params.adView)
		if (rawJson != null) {
			params.setMediatorFlag(true)
			params.adData = rawJson
			return findVungleInterstitial()
		} else {
			params.setMediatorFlag(false)
			params.adData = null
		}
		return findVungleInterstitial()
	}

	fun findVungleObject(): Any? {
		val adObject = params.adView ?: return null
		val vungleField = (AdapterLookup.lookup(AdObjectType.UNCACHEABLE, adObject, "Vungle", true, 15) ?: return null)
		val adUnitAdapters =
			FieldAccessor.findFieldValue(vungleField.getObject(), "mAdUnitAdapters", Map::class.java)
				?: return null

		findInterstitialAdMap(adUnitAdapters)?.let { interstitialAdMap ->
			resolveAdObject(interstitialAdMap)?.let { return it }
		}

		// The placement map under rewardedVideo is used unless it is null or empty. Only in that
		// case is the listener map tried.
		val classicUnitAdMap: Map<*, *>? = findInRewardedVideo(
			adUnitAdapters, "mPlacementToInterstitialAd"
		)?.takeIf { it.isNotEmpty() }
			?: findInRewardedVideo(adUnitAdapters, "mInterstitialPlacementToListenerMap")

		return resolveAdObject(classicUnitAdMap)
	}

	// Only LevelPlay keys its adapters by ad format; other maps fall through to the classic lookup.
	fun findInterstitialAdMap(adUnitAdapters: Map<*, *>): Map<*, *>? {
		// The availability check runs first, and && short-circuits, so LevelPlay.AdFormat is only
		// referenced when that class can be loaded.
		if (ClassChecker.isClassAvailable("com.unity3d.mediation.LevelPlay\$AdFormat")
			&& adUnitAdapters.keys.first() is LevelPlay.AdFormat
		) {
			adUnitAdapters[LevelPlay.AdFormat.INTERSTITIAL]?.let {
				return findInMap(it, "mPlacementToInterstitialAd")
			}
		}
		return null
	}


	fun findInRewardedVideo(
		adUnitAdapters: Map<*, *>,
		placementToLookFor: String
	): Map<*, *>? =
		adUnitAdapters["rewardedVideo"]?.let { findInMap(it, placementToLookFor) }


	fun resolveAdObject(obj: Map<*, *>?): Any? {
		// The map is stored as shared extras before the lookup. When no entry matches the ad unit
		// id, the ad view is returned.
		setSharedExtras(obj as Map<String, Any?>?)
		return getSharedExtras()?.get(params.mediatorExtraData.adUnitId) ?: params.adView
	}


	fun findInMap(map: Any, fieldName: String): Map<*, *>? =
		FieldAccessor.getField(map, fieldName, 1, Map::class.java)
}
