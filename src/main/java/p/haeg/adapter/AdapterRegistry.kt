package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

/**
 * Which ad SDKs the app integrates, and how their versions are read.
 */
object AdapterRegistry {
    @JvmField
    val instance: AdapterRegistry = this

    /**
     * The adapter of each ad SDK the SDK knows, by the SDK it reads.
     */
    val adapters: Map<AdSdk, AdapterBase2> by lazy {
        listOf(
            AppLovinMaxAdapter(),
            FyberAdapter(),
            GamAdNetwork(),
            HyBidAdapter(),
            MolocoAdapter(),
            OpenWrapAdapter2(),
            VungleAdSdkAdapter(),
        ).associateBy { it.adSdk }
    }

    fun adapterBases(): Map<AdSdk, AdapterBase2> = adapters

    /**
     * A static field of an ad SDK's class, such as the VERSION of its BuildConfig: how the
     * adapters read the version of the SDK in the app. Throws when the field is missing.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> readStaticField(clazz: Class<*>, fieldName: String): T =
        clazz.getDeclaredField(fieldName).apply { isAccessible = true }.get(null) as T

    fun <T> getStaticField(clazz: Class<*>, fieldName: String): T = readStaticField(clazz, fieldName)

    fun <T> getStaticFieldValue(clazz: Class<*>, fieldName: String): T = readStaticField(clazz, fieldName)
}
