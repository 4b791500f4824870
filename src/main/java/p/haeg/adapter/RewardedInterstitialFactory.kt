/*
 * Validates mediation params for a rewarded interstitial and passes them to the shared adapter
 * factory. Only AdMob and GAM are accepted, and each requires a load callback. The matching ad
 * source type and the REWARDED_INTERSTITIAL format are set on the params before createAdapter
 * runs.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class RewardedInterstitialFactory {
    companion object {
        @Throws(AdFormatException::class)
        fun createRewardedInterstitial(mediationParams: MediationParams): AdLifecycle? {
            // An unsupported SDK or a missing callback throws AdFormatException before the params
            // are changed.
            when (mediationParams.adSdk) {
                AdSdk.ADMOB ->
                    if (mediationParams.loadCallback != null)
                        mediationParams.setAdSourceType(AdSourceType.ADMOB_REWARDED_INTERSTITIAL_AD)
                    else throw AdFormatException("AdMob Rewarded Ad Integration must have 'RewardedInterstitialAdLoadCallback' listener")

                AdSdk.GAM ->
                    if (mediationParams.loadCallback != null)
                        mediationParams.setAdSourceType(AdSourceType.GAM_REWARDED_INTERSTITIAL_AD)
                    else throw AdFormatException("GAM Rewarded Ad Integration must have 'RewardedAdLoadCallback' listener")

                else ->
                    throw AdFormatException("Unsupported Mediation: ${mediationParams.adSdk}")
            }
            mediationParams.adFormat = AdFormat.REWARDED_INTERSTITIAL
            return AdapterFactory.createAdapter(mediationParams)
        }
    }
}
