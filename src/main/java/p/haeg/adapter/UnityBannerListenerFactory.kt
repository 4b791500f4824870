package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Makes the controller of a Unity banner (UnityBannerAdapter), as IronSourceBannerFactory does an
 * ironSource one; the controller puts the banner's content on the params (setUnityBannerContent).
 */
internal class UnityBannerListenerFactory : AdapterFactory2 {
    /**
     * The controller puts the content on the params while passing them to its base, so the base
     * already sees the handle.
     */
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 = UnityAdListener2(adNetworkParams)
}

/**
 * Puts the content of a Unity banner on [adNetworkParams] as their ad handle: a ready ad's content
 * was handed over as its ad data, any other is read from its ad view with the Unity banner config.
 */
internal fun setUnityBannerContent(adNetworkParams: AdParams) {
    val adContentBase: AdContentBase<out Any?>
    val adView: Any?

    if (adNetworkParams.isReady()) {
        // A ready ad's data already is its content, so no extraction is done.
        adContentBase = NoOpAdHandler(AdFormat.BANNER)
        adView = adNetworkParams.adData
    } else {
        // The cast throws if the registry's Unity banner config is not a UnityConfig.
        adContentBase = UnityBannerTracker(
            AdRegistry.getInstance().getConfig(AdSdk.UNITY, AdFormat.BANNER) as UnityConfig,
            adNetworkParams.mediatorExtraData.mediationSdk
        )
        adView = adNetworkParams.adView
    }

    // Held weakly so the handler does not keep the view alive.
    adContentBase.setAdViewReference(WeakReference(adView))
    @Suppress("UNCHECKED_CAST")
    adNetworkParams.adHandle = adContentBase as AdContentBase<out Any>
    // This runs last, after the view reference and the handle are set.
    adContentBase.initialize()
}
