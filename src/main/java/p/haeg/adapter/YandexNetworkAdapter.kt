/*
 * Reports the Yandex SDK's library version, and treats the SDK as available when its YandexAds
 * class can be found.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.yandex.mobile.ads.common.YandexAds

class YandexNetworkAdapter : AdapterBase2() {
    override val adSdk: AdSdk = AdSdk.YANDEX

    override fun getLibraryVersion(): String {
        return YandexAds.getLibraryVersion()
    }

    override fun isSdkAvailable(): Boolean {
        return ClassChecker.isClassAvailable("com.yandex.mobile.ads.common.YandexAds")
    }
}
