package p.haeg.adapter

import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdSdk

/**
 * Tells whether an ad network's SDK is in the app and which version it is: [adSdk] names the
 * network, [isSdkAvailable] looks for one of its classes by name (so that nothing of an absent SDK
 * is loaded) and [getSdkVersion], which must only be asked of an SDK that is there, reads its
 * version.
 *
 * The descriptors of the networks give each of these one of several names. The other names
 * answer null here, and [adSdk], [isSdkAvailable] and [getSdkVersion] take the first one that a
 * descriptor gives; a descriptor overriding those three directly needs none of the others.
 */
abstract class AdapterBase2 {

    open val sdk: AdSdk? get() = null

    open val sdkType: AdSdk? get() = null

    /**
     * When a descriptor overrides both names, sdk wins. When it overrides neither, this throws.
     */
    open val adSdk: AdSdk
        get() = sdk ?: sdkType ?: throw IllegalStateException("${javaClass.name} names no ad SDK")

    open fun isAvailable(): Boolean? = null

    open val isSdkPresent: Boolean? get() = null

    /**
     * isAvailable wins over isSdkPresent. A descriptor overriding neither throws here, and so
     * fails the registry's filter too.
     */
    open fun isSdkAvailable(): Boolean =
        isAvailable() ?: isSdkPresent ?: throw IllegalStateException("${javaClass.name} has no presence check")

    open fun getVersion(): String? = null

    open fun getAdapterVersion(): String? = null

    open fun getLibraryVersion(): String? = null

    open fun getVersionFromNetwork(): String? = null

    /**
     * The overrides are asked in this order, and the first non-null answer is used.
     */
    open fun getSdkVersion(): String =
        getVersion() ?: getAdapterVersion() ?: getLibraryVersion() ?: getVersionFromNetwork()
            ?: throw IllegalStateException("${javaClass.name} reads no version")

    /**
     * The version of the SDK in the app, as the networks table shows it.
     */
    fun getCoreSdkVersion(): String = getSdkVersion()

    /**
     * The versions of the network's SDK that this SDK supports, as the networks table and the
     * dashboard show them. No descriptor names a range, so it is empty and every version that can
     * be read counts as supported.
     */
    val supportedVersionRange: String
        get() = ""

    /**
     * COMPLETE when the version of the SDK in the app can be read; VERSION_MISMATCH when the SDK
     * is there but its classes are not the ones the descriptor reads the version from.
     */
    val status: AdapterStatus
        get() = try {
            // This is called only to see whether it throws; the version read is dropped. Other
            // exceptions, such as the IllegalStateException of a descriptor that reads no version,
            // are not caught and reach the caller.
            getSdkVersion()
            AdapterStatus.COMPLETE
        } catch (e: ReflectiveOperationException) {
            AdapterStatus.VERSION_MISMATCH
        } catch (e: LinkageError) {
            AdapterStatus.VERSION_MISMATCH
        }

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

    /**
     * Open so a descriptor for several SDKs can answer otherwise. By default it is the same as
     * isInstalled.
     */
    open fun hasMatch(): Boolean = isInstalled
}
