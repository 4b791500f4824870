package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Picks the content handler of a Yandex banner, as AdFormatRouter does for InMobi: a banner that
 * came through a mediation with its bid data (the params are ready, see YandexConfigLoader) gets
 * the handler of content handed over, which reads nothing from the ad; any other is read from its
 * BannerAdView by YandexBannerHandler, with the Yandex banner config of the registry.
 * AdNetworkFactory stores the handler on the params and picks the controller by [isMediator].
 */
internal class AdNetworkInspector(adNetworkParams: AdParams) : AdNetworkAdapterBase(adNetworkParams) {

    /**
     * The unchecked cast works because the type argument is erased at run time.
     */
    @Suppress("UNCHECKED_CAST")
    private val handedOverContent = NoOpAdHandler(AdFormat.BANNER) as AdContentBase<Any>

    /**
     * The config is looked up once, at construction: a config rebuilt later in the registry is not
     * seen here. A config of another class gives the handler null.
     */
    private val bannerContent: AdContentBase<Any> = YandexBannerHandler(
        AdRegistry.getInstance().getAdNetworkConfig(AdSdk.YANDEX, AdFormat.BANNER) as? AdNetworkConfig2
    )

    /** The banner's content is read from [adView], or from the params' ad data when mediated. */
    fun bindView(adView: WeakReference<Any?>) {
        // When mediated, the given adView is ignored and the params' ad data is wrapped in a new
        // weak reference.
        if (isMediator()) {
            createPrimaryAdapter()?.attachAdView(WeakReference(adNetworkParams.adData))
        } else {
            createFallbackAdapter()?.attachAdView(adView)
        }
    }

    /** The content handler that the params' readiness picks. */
    fun getAdHandle(): AdContentBase<Any>? = resolveAdapter()

    /**
     * Read again on each call, so a change in the params' readiness between calls can switch the
     * handler chosen.
     */
    fun isMediator(): Boolean = adNetworkParams.isReady()

    override fun createPrimaryAdapter(): AdContentBase<Any>? = handedOverContent

    override fun createFallbackAdapter(): AdContentBase<Any>? = bannerContent
}
