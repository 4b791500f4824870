package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The content handler of an ad whose data the network already handed over as JSON (the params are
 * ready): nothing is read from the ad's view, so it holds no data of its own and only reports the
 * JSON template of its format.
 */
class NoOpAdHandler(private val format: AdFormat) : AdContentBase<Any>() {

    /**
     * Always null, because the content is already in the params' JSON.
     */
    override fun getData(): Any? = null

    /**
     * Only the full-screen formats have a JSON template. Banner, native and every other format
     * give null.
     */
    override fun getAdFormat(): AdType2? = when (format) {
        AdFormat.INTERSTITIAL -> AdType2.INTERSTITIAL_AD_JSON
        AdFormat.REWARDED -> AdType2.REWARDED_AD_JSON
        else -> null
    }
}
