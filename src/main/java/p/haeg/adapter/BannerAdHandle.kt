package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Reads the creative of a Mintegral banner out of its banner object: the text that holds the key
 * of the config's data details, searched to the depth that the config gives for the mediation and
 * format, is the banner's HTML. Read once; [reset] drops it.
 */
class BannerAdHandle(
    private val config: AdViewContainer,
    private val mediationSdk: AdSdk?,
    private val adFormat: AdFormat,
    private val adObjectType: AdObjectType,
) : AdContentBase<Any>() {

    private var html: String? = null

    override fun bindAdView(adView: WeakReference<Any>) {
        // Once HTML is found, later binds keep it. A bind that found nothing searches again on the
        // next call.
        if (html != null) return
        // A banner that has been collected leaves html unset.
        val banner = adView.get() ?: return
        val details = config.dataDetails
        html = AdapterLookup.find(adObjectType, banner, details.key, details.getActualMd(mediationSdk, adFormat))?.`object`
    }

    override fun reset() {
        html = null
    }

    /**
     * UNKNOWN until a banner's HTML is found, and again after reset().
     */
    override fun getCreativeType(): CreativeType = if (html != null) CreativeType.HTML else CreativeType.UNKNOWN

    override fun getData(): Any? = html
}
