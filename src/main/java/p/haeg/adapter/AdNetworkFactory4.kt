/*
 * Builds a Yandex interstitial adapter. A NetworkDetector reads the ad view, and its ad handle is
 * stored on the params before either adapter is built. isSupported chooses
 * YandexInterstitialAdapter over YandexInterstitialAdapter1.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

class AdNetworkFactory4 : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        return NetworkDetector(adNetworkParams).run {
            loadFromAdView(WeakReference<Any>(adNetworkParams.adView))
            adNetworkParams.adHandle = getAdHandle()
            if (isSupported()) {
                YandexInterstitialAdapter(adNetworkParams)
            } else {
                YandexInterstitialAdapter1(adNetworkParams)
            }
        }
    }
}
