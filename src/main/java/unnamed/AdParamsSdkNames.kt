package unnamed

import com.mibefen.sdk.engine.AdSdk
import p.haeg.adapter.AdParams

// The mediation SDK of an ad's params (AdSdkResolver.mediationSdk), under the other names with which the adapters
// pass it on as FeaturesParams.mediationSdk.

internal object BigoParamsHelper {
    /**
     * Every function here returns exactly what AdSdkResolver.mediationSdk returns, whatever its
     * name says, so a change belongs there.
     */
    fun resolveParams(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object MediatorSdkResolver {
    fun resolve(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object AdParamsHelper {
    /**
     * Returns the mediation SDK, not any ad data.
     */
    fun resolveAdData(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object AdParamsResolver {
    fun resolve(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object AdPlacementResolver {
    fun resolvePlacement(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object AdNetworkDataFactory {
    fun create(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

internal object AdSizeResolver {
    fun resolve(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
}

fun getMediationSdk(adNetworkParams: AdParams): AdSdk = AdSdkResolver.mediationSdk(adNetworkParams)
