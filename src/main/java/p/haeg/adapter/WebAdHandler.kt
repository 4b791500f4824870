package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Reads the JSON of an ironSource interstitial out of its ad view, where the "j_d" section of the
 * ironSource interstitial config ([config]) says it is; InterstitialAdFactory uses it for an ad
 * whose params are not ready. The JSON is read once, until [clearData].
 */
class WebAdHandler(
    private var config: AdSdkAdapter?,
    private val adNetworkParams: AdParams,
) : AdContentBase<JSONObject>() {

    private var adJson: JSONObject? = null

    override fun extractAdData(adView: WeakReference<Any>) {
        if (adJson != null) return
        // A collected view, a missing config or a null extraction leaves adJson null, so a later
        // call tries again.
        val ad = adView.get() ?: return
        val details = config?.getJsonDetails() ?: return
        adJson = JsonExtractor.extract(
            AdObjectType.IRONSOURCE_INTERSTITIAL_OBJECT,
            ad,
            details.me,
            details.keys,
            details.getActualMd(adNetworkParams.mediatorExtraData.mediationSdk, AdFormat.INTERSTITIAL)
        )
    }

    override fun getData(): JSONObject? = adJson

    override fun dataType(): AdDataType = AdDataType.JSON

    override fun getAdFormat(): AdType2 = AdType2.INTERSTITIAL_AD_JSON

    override fun clearData() {
        adJson = null
    }

    override fun reloadConfig() {
        // Only an AdSdkAdapter is kept. Any other adapter sets config to null, and extractAdData
        // then reads nothing until the next reload.
        config = AdRegistry.getInstance().getAdapter(AdSdk.IRONSOURCE, AdFormat.INTERSTITIAL) as? AdSdkAdapter
    }
}
