package com.moloco.sdk.publisher

/** Hears what happens while an interstitial ad is shown. */
interface InterstitialAdShowListener {
    /**
     * Success, click and hide get the ad; a failed show gets only the error.
     */
    fun onAdShowSuccess(molocoAd: MolocoAd)

    fun onAdShowFailed(molocoAdError: MolocoAdError)

    fun onAdClicked(molocoAd: MolocoAd)

    fun onAdHidden(molocoAd: MolocoAd)
}
