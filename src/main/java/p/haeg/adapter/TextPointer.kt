package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The content of an InMobi ad whose JSON a mediation handed over (AdFormatRouter's choice when the
 * params are ready): what it is given is the ad's JSON (the bid response's "adSets[0].ads[0]",
 * see InMobiAdSetParser), or its text; nothing is searched for in an ad object.
 */
class TextPointer(
    private val config: AdNetworkConfig4?,
    private val adUnitId: String?,
    private val adFormat: AdFormat,
) : AdContentBase<Any>() {

    private var json: JSONObject? = null

    /**
     * A String that is not valid JSON, or any other type, leaves json null instead of throwing.
     * Each call replaces the earlier value, so a failed read also drops the earlier JSON.
     */
    override fun extractAdData(adView: WeakReference<Any>) {
        json = when (val data = adView.get()) {
            is JSONObject -> data
            is String -> runCatching { JSONObject(data) }.getOrNull()
            else -> null
        }
    }

    override fun getData(): Any? = json

    override fun dataType(): AdDataType = AdDataType.JSON

    /**
     * Only the full-screen formats have a JSON ad type; every other format gives null.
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
