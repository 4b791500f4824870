package p.haeg.adapter

import com.applovin.sdk.AppLovinSdk

/**
 * Versions of ad SDKs that have no adapter class of their own to ask.
 */
object SdkVersions {
    /**
     * The AppLovin SDK's VERSION, the SDK that MAX mediation runs on. Read at run time, so the
     * version is that of the SDK in the app; only to be asked when the SDK is there.
     */
    @JvmStatic
    fun maxVersion(): String = AdapterRegistry.instance.getStaticField(AppLovinSdk::class.java, "VERSION")
}
