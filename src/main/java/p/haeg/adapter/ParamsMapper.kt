package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

/**
 * Values of an ad's params in the form the ad's features take them.
 */
internal object ParamsMapper {

    /** The SDK that mediated the ad. */
    fun mapParams(adNetworkParams: AdParams): AdSdk = adNetworkParams.mediatorExtraData.mediationSdk
}
