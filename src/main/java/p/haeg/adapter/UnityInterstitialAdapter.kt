/*
 * Connects a Unity interstitial to the ad-features pipeline. The super constructor receives
 * features built from the ad params, and init then prepares the ad with a landing-page click
 * enricher. createAdAdapter builds the ad view wrapper once both the view and the mediator data
 * exist. When the ad activity appears, a player-data event is posted and JSON webview extraction
 * starts, with the activity as its target. When the ad closes or its time runs out, show
 * completion is reported for the ad unit before the base handling runs.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class UnityInterstitialAdapter(adNetworkParams: AdParams) :
	BaseAdNetworkAdapter
		(adNetworkParams, buildParams(adNetworkParams), false), UnityAdsShowListener {

	companion object {
		/**
		 * All instances share this value. It is set when the companion is first initialized and
		 * refreshed by every reload.
		 */
		var currentAdObject: AdController3? = null

		init {
			loadAdObject()
		}

		fun loadAdObject() {
			// The cast is checked: a missing or differently typed config leaves the field null.
			currentAdObject =
				AdRegistry.getInstance().getAdNetworkConfig(AdSdk.UNITY, AdFormat.INTERSTITIAL) as? AdController3
		}

		/**
		 * This lives in the companion because it is evaluated in the superclass constructor call,
		 * before the instance exists.
		 */
		fun buildParams(adNetworkParams: AdParams): AdFeaturesManager {
			return AdFeaturesManager(
				FeaturesParams(
					eventBus = adNetworkParams.eventBus,
					coroutineScope = adNetworkParams.lifecycleHandle,
					adSdk = AdSdk.UNITY,
					displayActivityClassNameList = FeatureFlags.instance.getSdkFlags(),
					presentationAdFormat = AdFormat.INTERSTITIAL,
					mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
					adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
					playerMuter = buildAdInfo(adNetworkParams)
				)
			)
		}

		fun buildAdInfo(adNetworkParams: AdParams): PlayerMuter {
			return UnityMuteController(
				CustomParams(
					AdSdk.UNITY,
					AdFormat.INTERSTITIAL,
					AdDataType.MRAID,
					adNetworkParams.lifecycleHandle,
					AdObjectType.UNCACHEABLE,
					Dispatchers.Main,
					Dispatchers.IO,
					null,
					PlayerConfigOwner.AD,
					null
				)
			)
		}

	}

	init {
		prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, ClickUrlEnricher2("landing_page"))
	}

	override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
		if (adView != null && mediatorExtraData != null) {
			adController = UnityAdView(adView, features?.params?.displayActivityClassNameList, mediatorExtraData, eventDispatcher, adParams.adHandle as? AdContentBase<Any>, adParams.isReady())
		}
	}

	// The adObject argument is ignored. The JSON comes from the ad handle's data, and data that is
	// not a JSONObject yields null.
	override fun extractJson(adObject: Any): JSONObject? {
		val adData = adParams.adHandle?.getData()
		return if (adData is JSONObject) adData else null
	}

	override fun resolveView(adObject: Any?): Any? {
		return null
	}

	override fun resolveAdContent(view: Any?, adContent: String?): Any? {
		return view
	}

	fun notifyAdDisplayed(composeView: Any?) {
		if (composeView == null) return
		// If no Unity config is loaded, the jsonMD value passed is 0.
		eventQueue.startExtraction(
			OyParams(
				adParams.lifecycleHandle,
				AdObjectType.UNITY_INTERSTITIAL_JSON_WEBVIEW,
				composeView as Any,
				currentAdObject?.configDetails?.jsonMD ?: 0,
				reporter,
				UnityInterstitialAdapter::class.java,
				"onAdDisplayed",
				verifier?.getParams(),
			)
		)
	}

	override fun onDurationExceeded(timeout: Long?) {
		notifyShowComplete(adParams.mediatorExtraData.adUnitId)
		super.onDurationExceeded(timeout)
	}

	override fun onAdActivityDisplayed(activity: Activity?) {
		super.onAdActivityDisplayed(activity)
		eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
		// With a null activity the event is still posted, but extraction is skipped.
		notifyAdDisplayed(activity)
	}

	override fun onAdClosed() {
		notifyShowComplete(adParams.mediatorExtraData.adUnitId)
		super.onAdClosed()
	}

	override fun reload() {
		super.reload()
		loadAdObject()
	}
}
