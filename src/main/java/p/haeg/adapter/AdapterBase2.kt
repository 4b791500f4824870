package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

/**
 * Tells whether an ad network's SDK is in the app and which version it is: [adSdk] names the
 * network, [isSdkAvailable] looks for one of its classes by name (so that nothing of an absent SDK
 * is loaded) and [getSdkVersion], which must only be asked of an SDK that is there, reads its
 * version.
 *
 * The descriptors of the networks give each of these one of several names: each name hands on to
 * the next round its ring, so a call under any name reaches the one that the descriptor
 * implements. A descriptor implements exactly one name of each ring.
 */
abstract class AdapterBase2 {

    open val adSdk: AdSdk
        get() = sdk

    open val sdk: AdSdk
        get() = sdkType

    open val sdkType: AdSdk
        get() = adSdk

    open fun isSdkAvailable(): Boolean = isAvailable()

    open fun isAvailable(): Boolean = isSdkPresent

    open val isSdkPresent: Boolean
        get() = isSdkAvailable()

    open fun getSdkVersion(): String = getVersion()

    open fun getVersion(): String = getAdapterVersion()

    open fun getAdapterVersion(): String = getLibraryVersion()

    open fun getLibraryVersion(): String = getVersionFromNetwork()

    open fun getVersionFromNetwork(): String = getSdkVersion()

    /**
     * The version of the SDK in the app, as the networks table shows it.
     */
    fun getCoreSdkVersion(): String = getSdkVersion()

    val isInstalled: Boolean
        get() = isSdkAvailable()

    val sdkName: String
        get() = adSdk.displayName

    /**
     * The name of the SDK found in the app; a descriptor that stands for several SDKs names the one
     * that is there.
     */
    open val matchingName: String
        get() = sdkName

    open fun hasMatch(): Boolean = isInstalled
}
