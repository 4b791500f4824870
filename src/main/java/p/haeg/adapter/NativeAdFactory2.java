/*
 * Chooses an AdSourceType for a native ad from the mediation SDK and, for some SDKs, from the
 * runtime class of the ad object. It then stores that type together with the NATIVE format on the
 * params and hands them to AdapterFactory. SDKs with no case here are rejected with
 * AdFormatException.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public class NativeAdFactory2 {

    @Nullable
    public static AdLifecycle createNativeAd(@NonNull MediationParams  adParam) throws AdFormatException {
        AdSourceType adSourceType = null;
        switch (adParam.getAdSdk()){
            case ADMOB:
                 if (adParam.getAdObject() instanceof com.google.android.gms.ads.nativead.NativeAd) {
                    adSourceType = AdSourceType.ADMOB_NATIVEAD;
                } else if (adParam.getAdObject() instanceof NativeCustomFormatAd) {
                    adSourceType = AdSourceType.ADMOB_NATIVE_CUSTOM_AD;
                }
                break;
            case FACEBOOK:
                // NativeBannerAd is tested first, so a banner ad is typed
                // FACEBOOK_NATIVE_BANNER_AD before the general NativeAd check runs.
                if (adParam.getAdObject() instanceof NativeBannerAd) {
                    adSourceType = AdSourceType.FACEBOOK_NATIVE_BANNER_AD;
                } else if ((adParam.getAdObject() instanceof com.facebook.ads.NativeAd)) {
                    adSourceType = AdSourceType.FACEBOOK_NATIVEAD;
                }
                break;
            case GAM:
                if (adParam.getAdObject() instanceof com.google.android.gms.ads.nativead.NativeAd) {
                    adSourceType = AdSourceType.GAM_NATIVEAD;
                } else if (adParam.getAdObject() instanceof NativeCustomFormatAd) {
                    adSourceType = AdSourceType.GAM_NATIVE_CUSTOM_AD;
                }
                break;
            // These SDKs map to one fixed type without looking at the ad object.
            case INMOBI:
                adSourceType = AdSourceType.INMOBI_NATIVE;
                break;
            case MINTEGRAL:
                adSourceType = AdSourceType.MINTEGRAL_NATIVEAD;
                break;
            // MAX and APPLOVIN share the same native type.
            case MAX:
            case APPLOVIN:
                adSourceType = AdSourceType.MAX_NATIVE_AD;
                break;
            case PREBID:
                // A Google native ad delivered through PREBID is treated as a GAM native ad.
                // Anything else, including a null ad object, becomes PREBID_NATIVE.
                if (adParam.getAdObject() instanceof com.google.android.gms.ads.nativead.NativeAd) {
                    adSourceType = AdSourceType.GAM_NATIVEAD;
                } else {
                    adSourceType = AdSourceType.PREBID_NATIVE;
                }
                break;
            case PANGLE:
                adSourceType = AdSourceType.PANGLE_NATIVE;
                break;
            case VUNGLE:
                adSourceType = AdSourceType.VUNGLE_NATIVE;
                break;
            case MYTARGET:
                adSourceType = AdSourceType.MYTARGET_NATIVE;
                break;
            case YANDEX:
                adSourceType = AdSourceType.YANDEX_NATIVE;
                break;
            case CUSTOM:
                adSourceType = AdSourceType.CUSTOM_NATIVE;
                break;
            case VIBER_EXCHANGE:
                adSourceType = AdSourceType.VIBER_EXCHANGE_NATIVE;
                break;
            case XIAOMI:
                adSourceType = AdSourceType.XIAOMI_NATIVE;
                break;
            case NAVER:
                adSourceType = AdSourceType.NAVER_NATIVE;
                break;
            default:
                // Reached for any SDK without a case. The exception is declared on the method, so
                // callers must handle it.
                throw new AdFormatException("Do not support: " + adParam.getAdSdk() + " NativeAd format");
        }
        // The params are changed in place, so the object passed to AdapterFactory carries the
        // chosen type and format.
        adParam.setAdSourceType(adSourceType);
        adParam.setAdFormat(AdFormat.NATIVE);
        return AdapterFactory.createAdapter(adParam);
    }
}
