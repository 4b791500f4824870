package com.moloco.sdk.publisher

/** An ad that is loaded before it is shown; [Listener] hears how the load ended. */
interface AdLoad {

    /**
     * Load outcome: success carries the ad, failure the error.
     */
    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)

        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }
}
