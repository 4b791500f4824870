package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Picks the content handler of a Yandex interstitial, as AdFormatRouter does for InMobi: an ad whose
 * params are ready (a mediation handed its bid data over as the params' ad data) gets the handler
 * of content handed over, which reads nothing from the ad; there is no reader of a Yandex
 * interstitial's own view, so any other ad gets the same handler, and its controller checks the
 * ad's WebView when it shows. AdNetworkFactory4 stores the handler on the params and picks the
 * controller by [isSupported].
 */
internal class NetworkDetector(adNetworkParams: AdParams) : AdNetworkAdapterBase(adNetworkParams) {

    /**
     * One shared instance: both paths return it, so readiness changes only what it reads from, not
     * which handler it is.
     */
    @Suppress("UNCHECKED_CAST")
    private val handedOverContent = NoOpAdHandler(AdFormat.INTERSTITIAL) as AdContentBase<Any>

    /** The ad's content is read from [adView], or from the params' ad data when they are ready. */
    fun loadFromAdView(adView: WeakReference<Any>) {
        // Ready params are read from their ad data in a new weak reference; otherwise the ad view
        // passed in is used.
        if (adNetworkParams.isReady()) {
            // A null adData still yields a reference, one that holds null.
            createPrimaryAdapter()?.attachAdView(WeakReference(adNetworkParams.adData))
        } else {
            createFallbackAdapter()?.attachAdView(adView)
        }
    }

    /** The content handler that the params' readiness picks. */
    fun getAdHandle(): AdContentBase<Any>? = resolveAdapter()

    /** True when there is a content handler for the ad. */
    fun isSupported(): Boolean = getAdHandle() != null

    override fun createPrimaryAdapter(): AdContentBase<Any>? = handedOverContent

    override fun createFallbackAdapter(): AdContentBase<Any>? = handedOverContent
}
