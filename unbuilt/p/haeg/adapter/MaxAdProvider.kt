/*
 * Resolves the ad object for MAX-mediated ads, and always returns the ad view itself.
 * loadMaxAdObject asks AppLovinHelper for the MAX ad object and records on the params whether one
 * was found and what it is, clearing both when none is found. createCachedAd builds the adapter
 * through MaxAdapterFactory.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

internal class MaxAdProvider(
    override val adNetworkParams: AdParams,
) : AdCacheHolder() {

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.pm.mediationSdk()) {
            AdSdk.MAX -> {
                loadMaxAdObject()
            }
            else -> {
                adNetworkParams.adView
            }
        }
    }

    fun loadMaxAdObject(): Any? {
        return AppLovinHelper.instance.extractMaxAdObject(adNetworkParams.adView).let {
            if (it != null) {
                adNetworkParams.isAdOriginatedFromMax = true
                adNetworkParams.maxAppLovinAdObject = it
            } else {
                adNetworkParams.isAdOriginatedFromMax = false
                adNetworkParams.maxAppLovinAdObject = null
            }
            adNetworkParams.adView
        }
    }

    override fun createCachedAd(): AdNetworkAdapterBase {
        return MaxAdapterFactory().createAdapter(adNetworkParams)
    }

    override fun secondaryAdObject(): Nothing? = null
}
