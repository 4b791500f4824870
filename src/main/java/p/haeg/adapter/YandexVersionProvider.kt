/*
 * Reports the YANDEX SDK version by calling the static getLibraryVersion of its MobileAds class
 * through reflection. It also reports whether that class is present, so the version call can be
 * guarded.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

class YandexVersionProvider(
) : AdapterBase2() {

    override val adSdk: AdSdk = AdSdk.YANDEX

    override fun getVersionFromNetwork(): String =
        Class.forName(CLASS_MOBILE_ADS)
            .getMethod("getLibraryVersion")
            .invoke(null) as String

    override fun isSdkAvailable(): Boolean =
        ClassChecker.isClassPresent(CLASS_MOBILE_ADS)

    private companion object {
        private const val CLASS_MOBILE_ADS = "com.yandex.mobile.ads.common.MobileAds"
    }
}
