package unnamed

import android.view.View

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback

import io.bidmachine.AdListener
import io.bidmachine.AdPlacementConfig
import io.bidmachine.AdRequest
import io.bidmachine.IAd
import io.bidmachine.RendererConfiguration

/** Renders BidMachine banner ads for the Google Mobile Ads SDK adapter. */
class BidMachineBannerAd(
    /** Google Mobile Ads SDK callback to notify on load banner ad status. */
    val mediationAdLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    /** BidMachine ad unit id. */
    val adUnitId: String,
    /** Ad watermark. */
    val adWatermark: String,
    /** Placement config used to build the bidding config. */
    adPlacementConfig: AdPlacementConfig,
) : MediationBannerAd,
	AdRequest.AdRequestListener,
	AdListener {
	/** BidMachine ad view to show ad. */
	lateinit var adView: BannerAdView

	/** Google Mobile Ads SDK callback to notify on banner ad events. */
	var mediationAdCallback: MediationBannerAdCallback? = null

	/** Ad configuration to use for bidding requests. */
	val bidMachineAdConfig = BidConfig(adPlacementConfig)

	/** Ad view to be displayed inside wrapper view. */
	override fun getView(): View = adView

	override fun onAdLoaded(ad: IAd) {
		// Keeps the event callback returned by the mediation SDK; impression and click reports are
		// dropped until this has run.
		mediationAdCallback = mediationAdLoadCallback.onSuccess(this)
	}

	override fun onAdImpression(ad: IAd) {
		mediationAdCallback?.reportAdImpression()
	}

	override fun onAdLoadFailed(
		ad: IAd,
		error: AdLoadError,
	) {
		// Passes BidMachine's code and message through with "io.bidmachine" as the error domain.
		val adMobError = AdError(error.code, error.message, "io.bidmachine")
		mediationAdLoadCallback.onFailure(adMobError)
		// The view is destroyed after a failed load because it will not be reused.
		adView.destroy()
	}

	override fun onAdShowFailed(
		ad: IAd,
		error: AdLoadError,
	) {
		// Ignored.
	}

	/**
	 * A click is reported as clicked, opened and left-application, in that order.
	 */
	override fun onAdClicked(ad: IAd) {
		mediationAdCallback?.reportAdClicked()
		mediationAdCallback?.onAdOpened()
		mediationAdCallback?.onAdLeftApplication()
	}

	override fun onAdExpired(ad: IAd) {
		// Ignored.
	}

	override fun onRequestSuccess(
		request: AdRequest,
		auctionResult: PlaybackEvent,
	) {
		val bidMachineAdRequest = request as BannerAdRequest

		// An auction result that has already expired is failed with code 104 instead of being
		// loaded.
		if (bidMachineAdRequest.isExpired) {
			val adMobError =
				AdError(
					104,
					"Loaded BidMachine ad request has expired.",
					"com.google.ads.mediation.bidmachine",
				)
			mediationAdLoadCallback.onFailure(adMobError)
			bidMachineAdRequest.destroy()
			return
		}

		// Sets the watermark on the renderer before loading so it applies to this ad.
		adView.setRendererConfiguration(RendererConfiguration(com.appsflyer.internal.f.b("google_watermark", adWatermark)))
		adView.load(bidMachineAdRequest)
	}

	override fun onRequestFailed(
		request: AdRequest,
		error: AdLoadError,
	) {
		val bidMachineAdRequest = request as BannerAdRequest
		val adMobError = AdError(error.code, error.message, "io.bidmachine")
		mediationAdLoadCallback.onFailure(adMobError)
		// The request is destroyed on every failure path once the mediation callback has been
		// told.
		bidMachineAdRequest.destroy()
	}

	override fun onRequestExpired(request: AdRequest) {
		val bidMachineAdRequest = request as BannerAdRequest
		val adMobError =
			AdError(
				104,
				"Loaded BidMachine ad request has expired.",
				"com.google.ads.mediation.bidmachine",
			)
		mediationAdLoadCallback.onFailure(adMobError)
		bidMachineAdRequest.destroy()
	}
}
