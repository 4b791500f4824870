package p.haeg.adapter

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd

/**
 * The handler of an AdMob interstitial that the app adds once it has loaded, the Google ad itself
 * in place of its AHAdMobInterstitialAd holder: the ad goes into a holder of its own, and the
 * handler of held ads takes it as just loaded, so it is checked at once and its full-screen
 * events pass through the handler to the app's callback that was on the ad.
 */
internal class AdMobInterstitialAdHandler private constructor(
    mediationParams: MediationParams,
    /** The holder, kept here as the handler holds its ad weakly. */
    private val holder: AHAdMobInterstitialAd,
) : AdMobInterstitialAdapter(mediationParams.copy(adObject = holder)) {

    /**
     * The holder is made here, so the params the superclass gets always carry this holder rather
     * than the app's ad.
     */
    constructor(mediationParams: MediationParams) : this(mediationParams, AHAdMobInterstitialAd())

    /**
     * Only a Google InterstitialAd passed as the ad object is reported as loaded; any other ad
     * object is not reported from here.
     */
    init {
        (mediationParams.adObject as? InterstitialAd)?.let { loadListener.onAdLoaded(it) }
    }
}
