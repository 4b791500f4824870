/*
 * Pulls data out of a banner ad object using settings from the registry's banner config. onAdView
 * first tries a JSON extraction; on success it switches to JSON mode and fills adValue from a raw
 * string. Otherwise it stays in MRAID mode and extracts a field from one of two JSON object types.
 * Results live in mutable fields that reset restores to their starting values.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class NativeBannerAdapter2(private val adSdk: AdSdk) : AdContentBase<Any>() {


    private var config: GamAdConfig? = null
    private var extractedValue: String? = null
    private var jsonData: JSONObject? = null
    private var adValue: String = ""
    private val loading = AtomicBoolean(false)
    private var dataType = AdDataType.MRAID

    init {
        initConfig()
    }

    private fun initConfig() {
        // Always looks up the config under AdSdk.ADMOB, whatever adSdk was passed; adSdk is used
        // only in the raw-value and md calls.
        config = AdRegistry.getInstance().getAdConfig(AdSdk.ADMOB, AdFormat.BANNER) as GamAdConfig
    }


    override fun onAdView(adView: WeakReference<Any>) {
        // Later calls are ignored once jsonData or extractedValue holds a result; until then, each
        // call tries again.
        if (adView.get() != null && jsonData == null && extractedValue == null) {
            val adObjectType = AdObjectType.ADMOB_BANNER_DEFAULT
            config?.getJsonDetails()?.let {
                val json =
                    JsonExtractor.extract(adObjectType, adView.get(), it.me, it.keys, it.md)
                if (json != null) {
                    dataType = AdDataType.JSON
                    jsonData = json
                    loadAdValue(adView.get())
                }
            }
            // Skipped when the JSON pass succeeded, because that pass switched dataType to JSON.
            if (dataType == AdDataType.MRAID) {
                extractAdMobData(adView.get())
            }
        }
    }

    // Takes the first regex match and returns the part after its "="
    private fun extractValue(
        from: String
    ): String? {
        return config?.getStringDetails()?.let {
            // groupValues[0] is the whole match; for "k=v" the split gives ["k","v"] and index 1
            // is "v". A match with no "=" or an empty value gives null.
            Regex(it.reg!!).find(from)?.groupValues?.get(0)?.split("=")?.dropLastWhile { i -> i.isEmpty() }?.getOrNull(1)
        }
    }

    private fun loadAdValue(objectToSearchIn: Any?) {
        // Keeps the first non-empty value; an empty result leaves the field open for a retry.
        if (adValue.isNotEmpty()) return
        config?.extractRawValue(objectToSearchIn, adSdk, AdFormat.BANNER)?.let {
            adValue = extractValue(it) ?: ""
        }
    }

    private fun extractAdMobData(data: Any?) {
        // The flag stops a second extraction from starting while one is running.
        if (!loading.get()) {
            loading.set(true)
            config?.getAdMobDetails()?.let {
                val dataTyped = data ?: return
                var json = JsonExtractor.extract(
                    AdObjectType.ADMOB_BANNER_JSON,
                    dataTyped,
                    it.me,
                    it.keys,
                    it.getActualMd(adSdk, AdFormat.BANNER)
                )
                // Falls back to the second object type only when the first yields nothing.
                if (json == null) {
                    json = JsonExtractor.extract(
                        AdObjectType.ADMOB_BANNER_JSON_2,
                        dataTyped,
                        it.me,
                        it.keys,
                        it.getActualMd(adSdk, AdFormat.BANNER)
                    )
                }
                // An absent or empty field is stored as null, so a field holding "" gives null
                // rather than an empty string.
                extractedValue = json?.optString(it.value)?.ifEmpty { null }
            }
            loading.set(false)
        }
    }

    override fun getAdValue(): String {
        return adValue
    }

    override fun getFormat(): AdType2 {
        return AdType2.NATIVE_BANNER_AD
    }


    override fun sanitizeValue(): String? {
        extractedValue = AdUtils.nullIfEmpty(extractedValue)
        return extractedValue
    }

    override fun onRefresh() {
        initConfig()
    }

    override fun reset() {
        extractedValue = null
        loading.set(false)
        jsonData = null
        adValue = ""
        dataType = AdDataType.MRAID
    }

    override fun getData(): JSONObject? {
        return jsonData
    }


}
