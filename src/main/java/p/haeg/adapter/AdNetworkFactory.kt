/*
 * Inspects the ad params and binds the view weakly. It stores the inspector's handle back into the
 * params, then returns the fallback adapter for mediators and the Yandex banner adapter otherwise.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

internal class AdNetworkFactory : AdapterFactory2 {

    override
    fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        return AdNetworkInspector(adNetworkParams).let {
            it.bindView(WeakReference(adNetworkParams.adView))
            adNetworkParams.adHandle = it.getAdHandle()

            if (it.isMediator())
                FallbackAdNetwork(adNetworkParams)
            else
                YandexBannerAdNetwork(adNetworkParams)
        }


    }
}
