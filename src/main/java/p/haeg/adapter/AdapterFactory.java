/*
 * Maps the ad type carried by a MediationParams to a new AdLifecycle adapter built from those same
 * params, and returns null whenever no adapter fits. A missing ad type is rejected with
 * AdFormatException before any lookup. Every other failure, including a Throwable thrown by an
 * adapter constructor, is logged through ErrorLogger and becomes a null result. Some types choose
 * between two adapters by the runtime class of the params' ad object, and the YANDEX and NAVER
 * types consult AdapterRegistry.instance.isEnabled(). requireAdUnitData is a separate precondition
 * check on the same params.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBInterstitialHandler;

public class AdapterFactory {
	/**
	 * Callers must handle null, which comes back for an ad type without a case, for a branch that
	 * breaks out of the switch, and for any Throwable caught while building an adapter.
	 */
	@Nullable
	public static AdLifecycle createAdapter(@NonNull MediationParams params) throws AdFormatException {
		// This check sits outside the try so the caller receives a checked AdFormatException.
		// Without it, switching on a null enum would throw NullPointerException, which the catch
		// below would log and turn into null.
		if (params.getAdType() == null) {
			throw new AdFormatException("Couldn't find correct Ad Format Per SDK Network");
		}
		try {
			switch (params.getAdType()) {
				case MAX_BANNER:
					return new MaxBannerAdapter(params);
				case MAX_INTERSTITIAL:
					return new AppLovinInterstitial2(params);
				case MAX_REWARDED_AD:
					return new RewardedAdWrapper2(params);
				case MAX_NATIVE_AD:
					return new MaxNativeAdapter(params);
				case GAM_BANNER:
					return new AdManagerBanner(params);
				case GAM_INTERSTITIAL:
					return new GamInterstitialAdWrapper(params);
				case ADMOB_BANNER:
					return new AdMobBanner(params);
				case ADMOB_INTERSTITIAL:
					// The choice depends on the ad object's runtime type, and the first instanceof
					// test wins if an object matches both. An object of neither type, or a null
					// object since instanceof is false for null, breaks out of the switch and
					// yields null.
					if (params.getAdObject() instanceof AHAdMobInterstitialAd) {
						return new AdMobInterstitialAdapter(params);
					} else if (params.getAdObject() instanceof InterstitialAd) {
						return new AdMobInterstitialAdHandler(params);
					}
					break;
				case ADMOB_REWARDED_AD:
					return new AdMobRewardedAdapter(params);

				case GAM_REWARDED_AD:
					return new GamRewardedAdLoader(params);


				case VIBER_EXCHANGE_NATIVE:
					return new ViberExchangeNativeAdapter(params);


				case FYBER_BANNER:
					return new FyberBannerAdapter(params);
				case FYBER_INTERSTITIAL:
					return new FyberInterstitialAdapter(params);
				case FYBER_REWARDED_AD:
					return new FyberRewardedAdapter(params);

				case FACEBOOK_BANNER:
					return new FacebookBannerAdapter(params);
				case FACEBOOK_INTERSTITIAL:
					return new FacebookInterstitialAdapter(params);
				case FACEBOOK_NATIVE_BANNER_AD:
					return new FacebookNativeBannerAdapter(params);
				case FACEBOOK_NATIVEAD:
					return new FacebookNativeAdLoader(params);
				case FACEBOOK_REWARDED_AD:
					return new FacebookRewardedAdapter(params);

				case UNITY_BANNER:
					return new BannerAdapter2(params);

				case MINTEGRAL_BANNER:
					return new MintegralBannerAdapter(params);
				case MINTEGRAL_INTERSTITIAL:
					// MBInterstitialVideoHandler is tested before MBInterstitialHandler. Any other
					// ad object, or null, breaks and yields null.
					if (params.getAdObject() instanceof MBInterstitialVideoHandler) {
						return new MintegralVideoInterstitialAdapter(params);
					} else if (params.getAdObject() instanceof MBInterstitialHandler) {
						return new MintegralInterstitialAdapter(params);
					}
					break;
				case MINTEGRAL_REWARDED:
					return new MintegralRewardedAdapter2(params);
				case MINTEGRAL_NATIVEAD:
					return new MintegralNativeAdapter(params);
				case ADMOB_NATIVEAD:
					// Both native types share GamNativeAdWrapper and differ only in the
					// AdObjectType constant given to AdmobGamNativeAdReflectionIds, so
					// ADMOB_NATIVEAD gets ADMOB_NATIVE_JSON and GAM_NATIVEAD gets GAM_NATIVE_JSON.
					return new GamNativeAdWrapper(params, new AdmobGamNativeAdReflectionIds(AdObjectType.ADMOB_NATIVE_JSON));
				case GAM_NATIVEAD:
					return new GamNativeAdWrapper(params, new AdmobGamNativeAdReflectionIds(AdObjectType.GAM_NATIVE_JSON));

				case INMOBI_BANNER:
					return new InMobiBannerAdapter3(params);
				case INMOBI_INTERSTITIAL:
					return new InMobiInterstitialAdapter(params);
				case INMOBI_REWARDED:
					return new InMobiRewardedAdapter(params);
				case INMOBI_NATIVE:
					return new InMobiNativeAdapter(params);

				case LEVELPLAY_INTERSTITIAL:
					return new LevelPlayInterstitialHandler(params);
				case LEVELPLAY_REWARDED:
					return new LevelPlayRewardedHandler(params);


				case OPEN_WRAP_DFP_BANNER:
					return new OpenWrapDfpBannerAdapter(params);
				case OPEN_WRAP_DFP_INTERSTITIAL:
					return new PobInterstitialAdapter(params);
				case OPEN_WRAP_DFP_REWARDED:
					return new OpenWrapDfpRewardedAdapter(params);


				case ADMOB_REWARDED_INTERSTITIAL_AD:
					return new RewardedInterstitialMediator(params);
				case GAM_REWARDED_INTERSTITIAL_AD:
					return new GamRewardedInterstitialHandler(params);


				case CUSTOM_BANNER:
					return new CustomBannerAdapter(params);

				case CUSTOM_NATIVE:
					return new MediationParamsHolder(params);

				case CUSTOM_REWARDED:
					return new MediationBannerAdapter(params);

				case CUSTOM_INTERSTITIAL:
					return new GenericMediationAdapter(params);

				case ADMOB_NATIVE_CUSTOM_AD:
					// NativeCustomAdAdapter follows the same pattern as the native cases, with the
					// _CUSTOM_AD_JSON constant chosen per network.
					return new NativeCustomAdAdapter(params, new AdmobGamNativeAdReflectionIds(AdObjectType.ADMOB_NATIVE_CUSTOM_AD_JSON));
				case GAM_NATIVE_CUSTOM_AD:
					return new NativeCustomAdAdapter(params, new AdmobGamNativeAdReflectionIds(AdObjectType.GAM_NATIVE_CUSTOM_AD_JSON));


				case ADCOLONY_BANNER:
					return new AdColonyBannerAd(params);
				case ADCOLONY_INTERSTITIAL:
					return new AdColonyInterstitialAdapter(params);


				case PANGLE_BANNER:
					return new PangleBannerAdapter2(params);
				case PANGLE_INTERSTITIAL:
					return new PangleInterstitialAdapter2(params);
				case PANGLE_REWARDED:
					return new PangleRewardedHandler(params);
				case PANGLE_NATIVE:
					return new PangleNativeAdapter(params);


				case PREBID_BANNER:
					return new PrebidBannerAdapter(params);
				case PREBID_INTERSTITIAL:
					return new PrebidInterstitialAdapter(params);
				case PREBID_REWARDED:
					return new PrebidRewardedAdapter(params);
				case PREBID_NATIVE:
					return new PrebidNativeAdAdapter(params);


				case LIFE360_PREBID_BANNER:
					return new PrebidLife360BannerMediatorHandler(params);


				case MYTARGET_INTERSTITIAL:
					return new MyTargetInterstitialAdapter2(params);
				case MYTARGET_REWARDED:
					return new RewardedMediationAdapter(params);
				case MYTARGET_BANNER:
					return new MyTargetBannerHandler(params);
				case MYTARGET_NATIVE:
					return new MyTargetNativeAdapter(params);


				case XIAOMI_REWARDED:
					return new MediationParamsAdapter3(params);
				case XIAOMI_INTERSTITIAL:
					return new DefaultMediationAdapter(params);
				case XIAOMI_BANNER:
					return new ObjectMediationAdapter(params);
				case XIAOMI_NATIVE:
					return new FallbackAdapter(params);


				case YANDEX_INTERSTITIAL:
					// isEnabled() is read on every call, so the adapter built for one type follows
					// the registry's current state. The first adapter is used when it is enabled,
					// otherwise the second.
					if (AdapterRegistry.instance.isEnabled()) {
						return new MediationAdapterBase3(params);
					} else {
						return new YandexInterstitialAdapter2(params);
					}
				case YANDEX_REWARDED:
					if (AdapterRegistry.instance.isEnabled()) {
						return new MediationParamsAdapter2(params);
					} else {
						return new YandexRewardedMediator(params);
					}
				case YANDEX_BANNER:
					if (AdapterRegistry.instance.isEnabled()) {
						return new YandexBannerModernAdapter(params);
					} else {
						return new YandexBannerLegacyAdapter(params);
					}
				case YANDEX_NATIVE:
					// Unlike the other YANDEX types, this one has no fallback, so with the
					// registry disabled it breaks and the method returns null.
					if (AdapterRegistry.instance.isEnabled()) {
						return new MediationParamsAdapter(params);
					}
					break;


				case NAVER_BANNER:
					// Both NAVER types exist only while the registry is enabled. Otherwise they
					// break and the result is null.
					if (AdapterRegistry.instance.isEnabled()) {
						return new GenericMediationAdapter2(params);
					}
					break;
				case NAVER_NATIVE:
					if (AdapterRegistry.instance.isEnabled()) {
						return new NaverNativeAdapter(params);
					}
					break;
			}
		} catch (Throwable ignored) {
			ErrorLogger.log(ignored);
		}

		// Reached from every break and from any ad type that has no case.
		return null;
	}

	/**
	 * Throws AdFormatException with the caller's own message only when the ad unit id is null. An
	 * empty id passes the check.
	 */
	public static void requireAdUnitData(@NonNull MediationParams params, String errorOnMissing) throws AdFormatException {
		if (params.getAdUnitId() == null) {
			throw new AdFormatException(errorOnMissing);
		}
	}
}
