/*
 * Pulls a mediation response string out of an ad view object using the paths from GamAdConfig. It
 * keeps that string as the tag and parses it once into AdFilterData. loadFromView extracts only
 * until a non-blank response is held, applyTag caches the first non-null parse, and reset clears
 * all three fields so extraction can run again.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class MediationDataLoader(
    private val config: GamAdConfig?,
    private val mediationSdk: AdSdk,
    private val adFormat: AdFormat,
    private val refId: AdObjectType
) : AdContentBase<Any>() {

    private var responseData: String? = null
    private var cachedResult: AdFilterData? = null
    private val loaded: AtomicBoolean = AtomicBoolean(false)

    override fun loadFromView(adView: WeakReference<Any>) {
        // A non-blank value stored through setTag also blocks extraction, even though loaded is
        // still false.
        if (loaded.get() || !responseData.isNullOrBlank()) {
            return
        }

        if (config == null) return

        // A collected view skips everything. A null network details path leaves responseData as it
        // was but still reaches applyTag.
        adView.get()?.let { adViewObject ->
            config.getAdNetworksDetails()?.let { viewRefPath ->
                responseData = JsonExtractor.extract(
                    refId,
                    adViewObject,
                    viewRefPath.me,
                    viewRefPath.keys,
                    viewRefPath.getActualMd(mediationSdk, adFormat)
                )?.optString(viewRefPath.value)
            }

            if (!responseData.isNullOrBlank()) {
                loaded.set(true)
            }

            // Runs even when the response is blank. Once cachedResult is non-null, later tags are
            // not parsed until reset.
            applyTag(responseData)
        }

    }

    /**
     * Changes only the raw tag. It neither sets loaded nor reparses an already cached result.
     */
    fun setTag(tag: String) {
        responseData = tag
    }

    fun getCachedResult(): AdFilterData? = cachedResult

    override fun getKey(): String = ""

    override fun getTag(): String? = StringUtils.nullIfEmpty(responseData)

    /**
     * loaded is cleared here, so loadFromView can load again after reset.
     */
    override fun reset() {
        responseData = null
        cachedResult = null
        loaded.set(false)
    }

    override fun getData(): Void? = null

    override fun release() {
    }


    fun applyTag(tag: String?) {
        if (cachedResult != null) return
        cachedResult = AhSdkTagParser.parseAhSdkTags(tag)
    }
}
