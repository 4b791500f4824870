package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import unnamed.AdParamsUtils
import unnamed.IoDispatchers
import unnamed.MainDispatchers

/**
 * Interstitial adapter for Unity; the ad view is wrapped in UnityAdView once both the view and
 * mediator data are present.
 */
class UnityInterstitialAdapter(adNetworkParams: AdParams) :
	BaseAdNetworkAdapter<UnityAdView, AdController3>
		(adNetworkParams, buildParams(adNetworkParams), false), UnityAdsShowListener {

	companion object {
		var currentAdObject: AdController3? = null

		/**
		 * Runs once when the class is first used, so the shared config object exists before any
		 * instance reads it.
		 */
		init {
			loadAdObject()
		}

		fun loadAdObject() {
			// The cast is unchecked: a missing or differently typed config throws here rather than
			// leaving the field null.
			currentAdObject =
				AdRegistry.getInstance().getAdNetworkConfig(AdSdk.UNITY, AdFormat.INTERSTITIAL) as AdController3
		}

		fun buildParams(adNetworkParams: AdParams): AdFeaturesManager {
			return AdFeaturesManager(
				FeaturesParams(
					commonLifecycle = adNetworkParams.lifecycleHandle,
					adIds = adNetworkParams.adHandle,
					adSDK = AdSdk.UNITY,
					sdkFlags = FeatureFlags.instance.getSdkFlags(),
					adFormat = AdFormat.INTERSTITIAL,
					adType = AdParamsUtils.resolveAdType(adNetworkParams),
					metaData = adNetworkParams.mediatorExtraData.metaData,
					customParams = buildAdInfo(adNetworkParams)
				)
			)
		}

		fun buildAdInfo(adNetworkParams: AdParams): AdDataExtractor {
			return JsonAdDataExtractor(
				CustomParams(
					AdSdk.UNITY,
					AdFormat.INTERSTITIAL,
					AdDataType.MRAID,
					adNetworkParams.adHandle,
					AdObjectType.UNCACHEABLE,
					MainDispatchers.dispatcher,
					IoDispatchers.dispatcher,
					null,
					PlayerConfigOwner.AD,
					null
				)
			)
		}

	}

	/**
	 * Callbacks are set during construction, so the landing-page click enricher is in place before
	 * any load or show.
	 */
	init {
		setupAdCallbacks(adNetworkParams.adView, adNetworkParams.mediatorExtraData, ClickUrlEnricher2("landing_page"))
	}

	override fun onAdViewReady(adView: Any?, mediatorExtraData: MediatorExtraData?) {
		if (adView != null && mediatorExtraData != null) {
			// Built only when both arguments are non-null; otherwise the previous adapterView is
			// kept.
			adapterView = UnityAdView(adView, features?.featuresParams?.activityList, mediatorExtraData, adSession.getLatestAdObject() as? AdDataHolder, eventDispatcher, adNetworkParams.mediationEnabled)
		}
	}

	override fun getAdData(adObject: Any): JSONObject? {
		val adData = adapterView?.getAdObject()?.data
		// Anything other than a JSONObject, including a missing view, yields null.
		return if (adData is JSONObject) adData else null
	}

	override fun getAdView(adObject: Any?): Any? {
		return null
	}

	override fun processAdContent(view: Any?, adContent: String?): Any? {
		return view
	}

	override fun onViewAvailable(view: Any?) {
		attachView(view)
	}

	fun notifyAdDisplayed(composeView: Any?) {
		// Nothing is reported without a view, so no ad event is raised for a null activity.
		if (composeView == null) return
		objectYieldAdapter.newAd(
			OyParams(
				scope = adNetworkParams.adHandle,
				objectType = AdObjectType.UNITY_INTERSTITIAL_JSON_WEBVIEW,
				adView = composeView as Any,
				adDataId = currentAdObject?.configDetails?.jsonMD ?: 0,
				imageHolder = imageHolder,
				adapterClass = UnityInterstitialAdapter::class.java,
				eventCallName = "onAdDisplayed",
				request = adProcessor?.currentRequest,
			)
		)
	}

	override fun loadWithTimeout(timeout: Long?) {
		// The placement is set before each load and each show, so both use the current ad unit id.
		setPlacement(adNetworkParams.mediatorExtraData.adUnitId)
		super.loadWithTimeout(timeout)
	}

	override fun onActivityAttached(activity: Activity?) {
		super.onActivityAttached(activity)
		// The player-data event is sent before the display notification, with the same activity.
		eventDispatcher.notifyEvent(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
		notifyAdDisplayed(activity)
	}

	override fun onShowRequested() {
		setPlacement(adNetworkParams.mediatorExtraData.adUnitId)
		super.onShowRequested()
	}

	override fun onReset() {
		super.onReset()
		// The config is read again after a reset so the next ad uses the current one.
		loadAdObject()
	}
}
