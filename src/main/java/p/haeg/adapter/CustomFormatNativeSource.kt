package p.haeg.adapter

import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.mibefen.sdk.engine.AdSdk

/**
 * The source of a Google custom-format native ad's data: as UnifiedNativeSource, for a
 * NativeCustomFormatAd, found in a mediation's ad object under the reflection ids' custom object id.
 */
class CustomFormatNativeSource(
    adSdk: AdSdk,
    mediatorExtraData: MediatorExtraData,
    reflectionIds: AdmobGamNativeAdReflectionIds,
) : UnifiedNativeSource(adSdk, mediatorExtraData, reflectionIds) {

    /**
     * The ad object sought is a NativeCustomFormatAd, not the unified native ad.
     */
    override val adClass: Class<*> = NativeCustomFormatAd::class.java

    /**
     * Null when the reflection ids carry no custom object id.
     */
    override val objectReflectionId: AdObjectType? = reflectionIds.customObjectReflectionId
}
