/*
 * Wraps the params' ad view in a Yandex rewarded loader and saves the loader's build result as the
 * ad handle. It returns adapter 1 if the loader reports ready, otherwise adapter 2.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

internal class AdNetworkAdapterFactory : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdapterInterface {
        val yandexAdapter = YandexRewardedAdapterLoader(adNetworkParams)
        yandexAdapter.attachView(WeakReference(adNetworkParams.adView))
        adNetworkParams.adHandle = yandexAdapter.build()
        return if (yandexAdapter.isReady()) {
            YandexRewardedAdapter1(adNetworkParams)
        } else YandexRewardedAdapter2(adNetworkParams)
    }
}
