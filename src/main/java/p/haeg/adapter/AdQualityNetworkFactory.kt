/*
 * Creates the adapter for given AdParams, first parsing ad markup from the stored properties into
 * an AdMarkupData2 that replaces the params' adView.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import java.lang.ref.WeakReference

class AdQualityNetworkFactory(private val properties: AdQualityAdNetworkProperties) : AdapterFactory2 {
    override fun createAdapter(adNetworkParams: AdParams): AdUnitAdapter {

        val adData = AdMarkupData2(properties)
        adData.parseAdMarkup(WeakReference(properties))
        adNetworkParams.adView = adData

        return ViberAdQualityAdapter(properties, adNetworkParams)
    }
}
