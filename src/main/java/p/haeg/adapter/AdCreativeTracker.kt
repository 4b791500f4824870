/*
 * Pulls creative metadata out of an ad view object through JsonExtractor and keeps two things for
 * later reads: the creative id and the metadata JSON text. collectAdData fills both.
 * getAdCreativeId and getData read them. clearData drops only the JSON, so the next collectAdData
 * call extracts again.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdCreativeTracker(
    private val reflectionId: AdObjectType,
    private val config: AdFormatConfig2
) : AdContentBase<Any>() {

    private var creativeId: String = ""
    private var isVideo: Boolean = false
    private var cachedData: String? = null

    override fun collectAdData(adView: WeakReference<Any>) {
        adView.get()?.let { view ->
            if (creativeId.isBlank() || cachedData == null) {
                JsonExtractor
                    .extract(
                        reflectionId,
                        view,
                        config.cidConfig.me,
                        config.cidConfig.keys,
                        config.cidConfig.getActualMd(AdSdk.ADCOLONY, AdFormat.REWARDED)
                    )
                    ?.optJSONObject("info")
                    ?.optJSONObject("metadata")
                    ?.let { metadata ->
                        creativeId = metadata.optString("raw_ad_creative_id", "")
                        // If raw_ad_creative_id is absent, creativeId stays blank, so extraction
                        // repeats on every later collectAdData call even though the JSON is
                        // cached.
                        cachedData = metadata.toString()
                    }
            }
        }
    }

    override fun release() {}

    override fun creativeType(): CreativeType {
        return if (isVideo) CreativeType.VIDEO else CreativeType.NORMAL
    }

    override fun getAdCreativeId(): String {
        return creativeId
    }

    /**
     * Leaves creativeId as it is, yet the null JSON is enough to make the next collectAdData call
     * extract again.
     */
    override fun clearData() {
        cachedData = null
    }

    override fun getData(): String? = cachedData
}
