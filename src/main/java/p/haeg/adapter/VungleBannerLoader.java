/*
 * Vungle banner controller. It registers Vungle/BANNER features, loads the banner payload from the
 * registry and, on each loaded ad, starts a WebView extraction. The extraction first tries the
 * BannerAd's banner view, and if no WebView is found there, it repeats on the ad object itself.
 * initBanner runs before initAd, and onPauseAd reloads the payload.
 */
package p.haeg.adapter;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.vungle.ads.BannerAd;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VungleBannerLoader extends AdBaseController {

	public BannerPayload vungleBanner;

	public VungleBannerLoader(@NonNull AdParams adParams) {
		super(adParams, new AdFeaturesManager(
				new FeaturesParams(
						adParams.getEventBus(),
						adParams.getLifecycleHandle(),
						AdSdk.VUNGLE,
						Collections.emptyList(),
						AdFormat.BANNER,
						adParams.getMediatorExtraData().getMediationSdk(),
						adParams.getMediatorExtraData().getAdUnitId(),
						new EmptyAdEventListener(),
						null)),
				true);
		this.initBanner();
		initAd(adParams.getAdView(), adParams.getMediatorExtraData(), null, new TagHtmlEnricher());
	}

	@FunctionalInterface
	public interface WebViewCallback {
		Unit onWebViewReady(@Nullable WebView webView);
	}

	/**
	 * The payload must be a BannerPayload; dispatchLoad reads its search depth.
	 */
	public final void initBanner() {
		this.vungleBanner = (BannerPayload) AdRegistry.getInstance().getAdPayload(AdSdk.VUNGLE, AdFormat.BANNER);
	}

	/**
	 * The search depth comes from the payload's getWv().getMd(). A null callback passes no
	 * completion function, so that extraction has no follow-up.
	 */
	public final void dispatchLoad(Object managerRef, @Nullable WebViewCallback callback) {
		int maxDepth = vungleBanner.getWv().getMd();
		var extractor = getEventQueue();

		Function1<WebView, Unit> dispatchFunction = callback == null ? null : callback::onWebViewReady;

		extractor.startExtraction(new WebViewExtractorParams(
				getParams().getLifecycleHandle(),
				AdObjectType.VUNGLE_BANNER_WEBVIEW,
				managerRef,
				maxDepth,
				reporter,
				VungleBannerLoader.class,
				"onAdLoaded",
				verifier != null ? verifier.getParams() : null,
				dispatchFunction
		));
	}

	@Override
	public void bindAd(Object adObject, MediatorExtraData mediatorExtraData) {
		this.adWrapper = new MediatedAdBlocker(adObject, null, AdFormat.BANNER, mediatorExtraData, (AdContentBase<Object>) getParams().getAdHandle(), getEventDispatcher());
	}

	/**
	 * Searches the banner view with a fallback callback; if no banner view can be unwrapped, it
	 * searches the ad object directly.
	 */
	@Override
	public void onAdLoaded(Object adObject) {
		super.onAdLoaded(adObject);

		Object vungleBannerView = extractBannerView(adObject);
		if (vungleBannerView != null) {
			dispatchLoad(vungleBannerView, webView -> handleWebView(this, adObject, webView));
			return;
		}
		dispatchLoad(adObject, (WebViewCallback) null);
	}

	@Override
	public void displayAd(@Nullable Object adView) {
		super.displayAd(adView);
	}

	@Override
	public void onPauseAd() {
		this.initBanner();
	}

	// Only unwraps the banner view when both Vungle banner classes are on the classpath
	@Nullable
	public final Object extractBannerView(Object adObject) {
		if (ClassChecker.isClassAvailable("com.vungle.ads.BannerAd") &&
				ClassChecker.isClassAvailable("com.vungle.ads.BannerView") &&
				adObject instanceof BannerAd) {
			return ((BannerAd) adObject).getBannerView();
		}
		return null;
	}

	// Falls back to the original object when no WebView was found inside the banner view
	private Unit onWebViewLoaded(Object managerRef, WebView webView) {
		if (webView == null) {
			dispatchLoad(managerRef, (WebViewCallback) null);
		}
		return Unit.INSTANCE;
	}

	/**
	 * Static bridge used by the onAdLoaded lambda to reach the private fallback.
	 */
	public static Unit handleWebView(final VungleBannerLoader inst, Object managerRef, WebView webView) {
		return inst.onWebViewLoaded(managerRef, webView);
	}
}
