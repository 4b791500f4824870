/*
 * Holds an interstitial ad's parsed JSON response. parseAdView runs DefaultParser once on a
 * JSONObject and keeps the JSON, the raw data, the creative id as markup, and the data type.
 * getData then returns either the JSON or the raw string, depending on that type.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference
import org.json.JSONObject

class JsonAdData2(
    @JvmField
    val config: AdNetworkConfig2?
) : AdContentBase<Any?>(), AdMarkupParser {

    var jsonPayload: JSONObject? = null
    var rawData: String? = null
    var markup: String = ""
    @JvmField
    var dataType: AdDataType = AdDataType.JSON

    override fun onRelease() {}

    override fun parseAdView(adView: WeakReference<Any?>) {
        // Parsing happens only once; clearData empties both fields, so a later call parses again.
        if (jsonPayload != null || rawData != null) {
            return
        }
        val obj = adView.get() as? JSONObject ?: return
        // Without config or dataDetails nothing is stored.
        if (config != null && config.dataDetails != null) {
            val marker = parseResponse(obj.toString(), config)
            // A missing creative id leaves the markup empty.
            markup = marker.creativeID ?: ""
            jsonPayload = marker.json
            rawData = marker.getVast()
            dataType = marker.adDataType
        }
    }

    override fun getDataType(): AdDataType = dataType

    override fun getRenderType(): CreativeType = CreativeType.NORMAL

    override fun getAdMarkup(): String = markup

    override fun getFormat(): AdType2 = AdType2.INTERSTITIAL_AD_JSON


    override fun getData(): Any? = when (dataType) {
        AdDataType.JSON -> jsonPayload
        else -> rawData
    }


    override fun getDataString(): String? = rawData

    override fun clearData() {
        // markup and dataType are kept.
        jsonPayload = null
        rawData = null
    }

    fun isJsonType(): Boolean = dataType == AdDataType.JSON

    override fun parseResponse(json: String, adNetworkConfig: AdNetworkConfig2): YandexExtractionResult {
        return DefaultParser.parse(this, json, adNetworkConfig)
    }

}
