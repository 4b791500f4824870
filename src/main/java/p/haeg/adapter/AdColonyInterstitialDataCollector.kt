package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Reads the creative id of an AdColony full-screen ad from the ad's JSON, found by [cidRefId] and
 * the config's "cid" section (info.metadata.raw_ad_creative_id, as for the rewarded ad).
 */
class AdColonyInterstitialDataCollector(
    private val adFormat: AdFormat,
    private val config: InterstitialConfig,
    private val cidRefId: AdObjectType,
) : AdContentBase<Any>() {

    private var creativeId: String = ""

    /**
     * Runs again on each call until a creative id is found; clearData makes it run again.
     */
    override fun collectAdData(adView: WeakReference<Any>) {
        // A found id is kept. A blank one means the last search failed, so the search runs again.
        if (creativeId.isNotBlank()) return
        // The ad object may already be collected; then the id stays as it was.
        val view = adView.get() ?: return
        // If the extract result, "info" or "metadata" is missing, the id is left unchanged.
        JsonExtractor
            .extract(
                cidRefId,
                view,
                config.cidConfig.me,
                config.cidConfig.keys,
                config.cidConfig.getActualMd(AdSdk.ADCOLONY, adFormat)
            )
            ?.optJSONObject("info")
            ?.optJSONObject("metadata")
            ?.let { metadata -> creativeId = metadata.optString("raw_ad_creative_id", "") }
    }

    override fun release() {}

    override fun creativeType(): CreativeType = CreativeType.NORMAL

    override fun getAdCreativeId(): String = creativeId

    override fun clearData() {
        creativeId = ""
    }

    /**
     * A blank id is reported as null.
     */
    override fun getData(): String? = creativeId.ifBlank { null }
}
