package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

/**
 * The content of a Moloco full-screen ad that came without its bid response (MolocoBidAdData reads
 * those): the markup that the ad object holds, found in its fields as deep as the config's "obj"
 * depth, the path kept under [refId]. Markup holding a VAST document is VAST, markup that loads
 * mraid.js MRAID. The ad is read once; clear lets the next one be read.
 */
class MolocoInterstitialAdData(
    private val config: AdNetworkConfig6?,
    private val refId: AdObjectType
) : AdContentBase<Any>() {

    private var markup: String? = null
    private var dataType: AdDataType = AdDataType.UNKNOWN

    override fun extractAdData(adView: WeakReference<Any>) {
        // Read once per ad; clearAdMarkup() sets markup back to null so the next ad is searched.
        if (markup != null) return
        // Only a String holding "<VAST" or "mraid.js" counts as a match; with no config the depth
        // passed is null.
        val found = ReflectionUtils.search(refId, adView.get(), config?.obj?.md) { value, _ ->
            (value as? String)?.takeIf { it.contains("<VAST") || it.contains("mraid.js") }
        } as? String ?: return
        // A string holding both markers is VAST, since "<VAST" is checked first.
        dataType = if (found.contains("<VAST")) AdDataType.VAST else AdDataType.MRAID
        markup = found
    }

    override fun getData(): Any? = markup

    override fun dataType(): AdDataType = dataType

    override fun getVideoLink(): String? = markup.takeIf { dataType == AdDataType.VAST }

    override fun getImageHtml(): String? = markup.takeIf { dataType == AdDataType.MRAID }

    override fun clearAdMarkup() {
        markup = null
        dataType = AdDataType.UNKNOWN
    }
}
