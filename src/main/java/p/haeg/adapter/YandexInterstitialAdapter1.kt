package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a mediated Yandex interstitial, the interstitial twin of YandexRewardedAdapter1:
 * AdNetworkFactory4 picks it when NetworkDetector has no content handler for the ad.
 */
internal class YandexInterstitialAdapter1(adNetworkParams: AdParams) :
    YandexRewardedAdapter1(adNetworkParams, AdFormat.INTERSTITIAL)
