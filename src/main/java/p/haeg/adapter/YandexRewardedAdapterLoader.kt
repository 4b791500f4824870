package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Picks the content handler of a Yandex rewarded ad, as AdFormatRouter does for InMobi: an ad whose
 * params are ready (a mediation handed its bid data over as the params' ad data, see
 * YandexRewardedAdapter) gets the handler of content handed over, which reads nothing from the ad;
 * there is no reader yet of the content of a Yandex rewarded ad's own view, so any other ad gets the
 * same handler, and its controller checks the ad's WebView when it shows. AdNetworkAdapterFactory
 * stores the handler on the params and picks the controller by [isReady].
 */
internal class YandexRewardedAdapterLoader(adNetworkParams: AdParams) : AdNetworkAdapterBase(adNetworkParams) {

    /**
     * One instance serves both paths, so the primary and fallback adapters are the same object and
     * share its state.
     */
    @Suppress("UNCHECKED_CAST")
    private val handedOverContent = NoOpAdHandler(AdFormat.REWARDED) as AdContentBase<Any>

    /** The ad's content is read from [adView], or from the params' ad data when they are ready. */
    fun attachView(adView: WeakReference<Any?>) {
        if (isReady()) {
            // Ready params carry the content as adData, so the handler gets that, weakly held, in
            // place of the view.
            createPrimaryAdapter()?.attachAdView(WeakReference(adNetworkParams.adData))
        } else {
            createFallbackAdapter()?.attachAdView(adView)
        }
    }

    /** The content handler that the params' readiness picks. */
    fun build(): AdContentBase<Any>? = resolveAdapter()

    fun isReady(): Boolean = adNetworkParams.isReady()

    override fun createPrimaryAdapter(): AdContentBase<Any>? = handedOverContent

    override fun createFallbackAdapter(): AdContentBase<Any>? = handedOverContent
}
