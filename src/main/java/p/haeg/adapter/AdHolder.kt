package p.haeg.adapter

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial

/**
 * An OpenWrap interstitial whose bid lost, so that Ad Manager serves it: the OpenWrap ad, the Ad
 * Manager interstitial found in it and the publisher's OpenWrap listener. The GAM interstitial
 * handler loads the Ad Manager ad with [loadCallback], which tells the publisher's listener, on the
 * OpenWrap ad, when it fails; the publisher hears of the ad itself from the OpenWrap handler.
 * [release] lets go of all three.
 */
data class AdHolder(
    var ad: POBInterstitial?,
    var adManagerAd: AdManagerInterstitialAd?,
    var listener: POBInterstitial.POBInterstitialListener?,
) {
    /**
     * Builds a new callback on each call. It reads ad and listener only when a failure arrives, so
     * a release before then silences it.
     */
    fun loadCallback(): AdManagerInterstitialAdLoadCallback = object : AdManagerInterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // With the OpenWrap ad already released there is nothing to report on, so the failure
            // is dropped.
            val ad = ad ?: return
            // Ad Manager's code and message pass to the publisher as they are.
            listener?.onAdFailedToLoad(ad, POBError(loadAdError.code, loadAdError.message))
        }
    }

    fun release() {
        ad = null
        adManagerAd = null
        listener = null
    }
}
