package unnamed

import com.mibefen.sdk.engine.AdSdk
import p.haeg.adapter.AdParams

/**
 * The mediation SDK of an ad's params: the SDK whose handler brought the ad in, as its MediatorExtraData holds it
 * (it stays as constructed while the network behind the ad is resolved). The adapters pass it on as
 * FeaturesParams.mediationSdk.
 */
internal object AdSdkResolver {
    /**
     * Every alias below and in AdParamsSdkNames ends here, so a change to this changes what all of
     * them return.
     */
    fun mediationSdk(adNetworkParams: AdParams): AdSdk = adNetworkParams.mediatorExtraData.mediationSdk

    fun resolve(adNetworkParams: AdParams): AdSdk = mediationSdk(adNetworkParams)
}

// The other names under which the adapters reach the same value.

internal object ls6 {
    fun d(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object AdParamsUtils {
    fun resolve(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)

    fun extractAdInfo(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)

    fun getAdContent(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)

    fun resolveAdType(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)

    /**
     * Like the other functions here, this returns the mediation SDK, not display types.
     */
    fun displayTypes(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object AdParamsMapper {
    fun map(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)

    fun extract(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)

    fun toNetworkData(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object SdkResolver {
    fun resolve(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)

    fun resolveSdk(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

/**
 * The list is empty and unmodifiable, and both functions return the mediation SDK, not a name.
 */
internal object DisplayActivityNames {
    /** No display activity class names. */
    val list: List<String> = emptyList()

    fun resolve(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)

    fun getDisplayName(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

/** The mediation SDK of the params, as the AdMob extractors take it (the SDK whose ad is connected to the mediation). */
internal fun AdParams.connectedToMediation(): AdSdk = AdSdkResolver.mediationSdk(this)
