package p.haeg.adapter

import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdSdk
import java.util.concurrent.ConcurrentHashMap

/**
 * Which ad SDKs the app integrates, and how their versions are read.
 */
object AdapterRegistry {
    /**
     * A static field, so Java callers can reach the object as AdapterRegistry.instance.
     */
    @JvmField
    val instance: AdapterRegistry = this

    /**
     * The adapter of each ad SDK integrated in the app, by the SDK it reads: of the adapters the
     * SDK knows, those whose SDK's classes are found. Found on first use; in debug mode their table
     * goes to the log then.
     */
    val adapters: ConcurrentHashMap<AdSdk, AdapterBase2> by lazy {
        // Built once, on first read. An adapter whose SDK's classes are missing is dropped, so no
        // version is ever read from it.
        val integrated = listOf(
            AppLovinMaxAdapter(),
            BidMachineAdapterInfo(),
            FyberAdapter(),
            GamAdNetwork(),
            GfpAdNetwork(),
            HyBidAdapter(),
            InMobiAdNetwork(),
            MolocoAdapter(),
            OpenWrapAdapter2(),
            PrebidAdapter(),
            PrebidLife360Adapter(),
            PubmaticSdkInfo(),
            ViberExchangeSdkInfo(),
            VungleAdSdkAdapter(),
            YandexNetworkAdapter(),
        ).filter { it.isSdkAvailable() }
        // If two adapters name the same SDK, the later one in the list wins.
        ConcurrentHashMap(integrated.associateBy { it.adSdk }).also {
            // Logged at most once, when the table is built, and only in debug mode.
            if (MibeFenInternal.isDebugEnabled()) AdNetworksDebugger.logNetworksTable(it)
        }
    }

    fun getAdapters(): Map<AdSdk, AdapterBase2> = adapters

    /**
     * Whether a mediation integrates the SDK through its own adapters (has registered its
     * protocol): AdapterFactory then picks the handlers that leave the ad's events to them.
     */
    fun isEnabled(): Boolean = MibeFenInternal.isMediationIntegrated()

    fun adapterBases(): Map<AdSdk, AdapterBase2> = adapters

    /**
     * Whether the version of the SDK in the app is one the adapter supports; null for an SDK
     * that is not integrated.
     */
    fun getStatus(adSdk: AdSdk): AdapterStatus? = adapters[adSdk]?.status

    /**
     * A static field of an ad SDK's class, such as the VERSION of its BuildConfig: how the
     * adapters read the version of the SDK in the app. Throws when the field is missing.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> readStaticField(clazz: Class<*>, fieldName: String): T =
        clazz.getDeclaredField(fieldName).apply { isAccessible = true }.get(null) as T

    /**
     * Like readStaticField, this throws NoSuchFieldException for a missing field. A wrong T fails
     * only where the caller uses the value.
     */
    fun <T> getStaticField(clazz: Class<*>, fieldName: String): T = readStaticField(clazz, fieldName)

    fun <T> getStaticFieldValue(clazz: Class<*>, fieldName: String): T = readStaticField(clazz, fieldName)
}
