package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The content of an InMobi ad read out of the InMobi ad object itself (AdFormatRouter's choice when
 * no mediation handed the ad's JSON over): the first JSON found in the ad object, searched as deep
 * as the config's ad object depth ("obj") for the format; [placementType] keys the path found, so
 * the next ad of the format is read along it first. JSON when one was found, else unknown.
 */
class InMobiPrimaryCache(
    private val config: AdNetworkConfig4?,
    private val adUnitId: String?,
    private val adFormat: AdFormat,
    private val placementType: AdObjectType,
) : AdContentBase<Any>() {

    private var json: JSONObject? = null

    override fun extractAdData(adView: WeakReference<Any>) {
        // An ad that is already collected leaves the previous JSON in place.
        val ad = adView.get() ?: return
        // A null config passes no depth to the search.
        json = JsonExtractor.extract(placementType, ad, 0, null, config?.adObjectDetails?.getActualMd(null, adFormat))
    }

    override fun getData(): Any? = json

    override fun dataType(): AdDataType = if (json != null) AdDataType.JSON else AdDataType.UNKNOWN

    /**
     * Only interstitial and rewarded map to a type; any other format gives null.
     */
    override fun getAdFormat(): AdType2? = when (adFormat) {
        AdFormat.INTERSTITIAL -> AdType2.INTERSTITIAL_AD_JSON
        AdFormat.REWARDED -> AdType2.REWARDED_AD_JSON
        else -> null
    }

    override fun clearAdMarkup() {
        json = null
    }
}
