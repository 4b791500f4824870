/*
 * Interstitial controller for AdSdk.INMOBI. The features manager watches the activity list that
 * InMobiAdSetParser provides. On load and when the ad activity is displayed, dispatchEvent starts
 * WebView extraction on the event queue using the config's WebView details. Only the load path
 * passes handleWebView, which reports the ad as not verified when no WebView was found.
 * Verification status is always WAIT_FOR_DIAGNOSING. clearActivityState also removes this ad
 * unit's entry from the shared extras.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Map;

import kotlin.Unit;

public class InMobiInterstitial3 extends AdBaseController {

    public AdMobInterstitialConfig interstitialAdapter;

    public InMobiInterstitial3(@NonNull AdParams baseParams) {
        super(baseParams, new AdFeaturesManager(new FeaturesParams(
                baseParams.getEventBus(),
                baseParams.getLifecycleHandle(),
                AdSdk.INMOBI,
                InMobiAdSetParser.INSTANCE.getInMobiActivities(),
                AdFormat.INTERSTITIAL,
                baseParams.getMediatorExtraData().getMediationType(),
                baseParams.getMediatorExtraData().getAdUnitId(),
                new EmptyAdEventListener(),
                null
        )), false);
        loadAdapter();
        initAd(baseParams.getAdView(), baseParams.getMediatorExtraData(), null, null);
    }

    public final void loadAdapter() {
        interstitialAdapter = (AdMobInterstitialConfig) AdRegistry.getInstance().getConfig(AdSdk.INMOBI, AdFormat.INTERSTITIAL);
    }

    public final void dispatchEvent(Object object, String name, @Nullable WebViewCallback callback) {
        // No-op when the object is null, such as a null activity, or when the config has not been
        // loaded.
        if (object == null || interstitialAdapter == null) return;
        // Requires a bound adWrapper for its SDK type. Verifier params and the callback are passed
        // as null when absent.
        getEventQueue().startExtraction(new WebViewExtractorParams(
                getParams().getLifecycleHandle(),
                AdObjectType.INMOBI_INTERSTITIAL_WEBVIEW,
                object,
                interstitialAdapter.getWebViewDetails().getActualMd(adWrapper.getSdkType(), AdFormat.INTERSTITIAL),
                reporter,
                InMobiInterstitial3.class,
                name,
                verifier != null ? verifier.getParams() : null,
                callback != null ? callback::onWebViewReady : null
        ));
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity object) {
        super.onAdActivityDisplayed(object);
        // No callback here, so a missing WebView after display is not reported.
        dispatchEvent(object, "onAdDisplayed", null);
    }

    @Override
    public void onPauseAd() {
        loadAdapter();
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        return VerificationStatus.WAIT_FOR_DIAGNOSING;
    }

    @Override
    public void onAdLoaded(Object object) {
        super.onAdLoaded(object);
        dispatchEvent(object, "onAdLoaded", this::handleWebView);
    }

    @Override
    public void clearActivityState() {
        super.clearActivityState();
        Map<String, Object> sharedExtras = AdCacheHolder.Companion.getSharedExtras();
        if (sharedExtras != null) {
            // Shared extras are keyed by ad unit id; only this unit's entry is removed.
            sharedExtras.remove(getParams().getMediatorExtraData().getAdUnitId());
        }
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData extraData) {
        adWrapper = new InMobiInterstitial2(ad, InMobiAdSetParser.INSTANCE.getInMobiActivities(),
                extraData, getEventDispatcher(), (AdContentBase) getParams().getAdHandle());
    }

    @FunctionalInterface
    public interface WebViewCallback {
        Unit onWebViewReady(@Nullable WebView webView);
    }

    public final Unit handleWebView(@Nullable WebView webView) {
        // Only a null WebView triggers the report, and only if an events bridge exists. The ad
        // info is null when no wrapper is bound.
        if (webView == null) {
            if (getParams().getEventsBridge() != null) {
                getParams().getEventsBridge().onAdNotVerified(new AdBlockEvent(AdFormat.INTERSTITIAL,
                        getParams().getMediatorExtraData().getAdUnitId(),
                        getParams().getAdView(),
                        AdSdk.INMOBI,
                        adWrapper != null ? adWrapper.formatAdInfo(null) : null,
                        getParams().getPublisherEventsBridge(),
                        DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                ));
            }
        }
        return Unit.INSTANCE;
    }
}
