/*
 * Controls a Vungle interstitial ad. The constructor creates its feature manager around Vungle's
 * ad activity name with an empty event listener, loads the Vungle interstitial network config,
 * then initialises with a click URL enricher given the key "landingPage". Every load is reported
 * as not verified with the validate-on-display reason, and getVerificationStatus always answers
 * WAIT_FOR_DIAGNOSING. When the ad activity is shown, a dynamic poller configured from the loaded
 * config asks WebViewProvider for the activity's WebView and hands any result to the reporter.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;

public class VungleInterstitialAd extends AdBaseController {

    /**
     * Filled by loadConfig from the registry entry for Vungle interstitials; startPolling reads
     * its poller settings.
     */
    public AdNetworkConfig6 adNetworkConfig;

    public VungleInterstitialAd(@NonNull AdParams params) {
        super(params, new AdFeaturesManager(new FeaturesParams(
                params.getEventBus(),
                params.getLifecycleHandle(),
                AdSdk.VUNGLE,
                AdJsonUtils.INSTANCE.asSingletonList("com.vungle.ads.internal.ui.VungleActivity"),
                AdFormat.INTERSTITIAL,
                params.getMediatorExtraData().getMediationSdk(),
                params.getMediatorExtraData().getAdUnitId(),
                new EmptyAdEventListener(),
                null
        )), false);
        // The config is loaded before any display, because startPolling dereferences it directly.
        loadConfig();
        initAd(
                params.getAdView(),
                params.getMediatorExtraData(),
                null,
                new ClickUrlEnricher2("landingPage", Dispatchers.getMain())
        );
    }

    public final void loadConfig() {
        adNetworkConfig = (AdNetworkConfig6) AdRegistry.getInstance().getConfig(AdSdk.VUNGLE, AdFormat.INTERSTITIAL);
    }

    // region --------------- AD BASE CONTROLLER ---------------

    @Override
    public void bindAd(Object wrapper, MediatorExtraData composite) {
        // The wrapper uses the same single Vungle activity name as the session, and the handle is
        // cast without a check.
        adWrapper = new MediatedAdBlocker(wrapper, AdJsonUtils.INSTANCE.asSingletonList("com.vungle.ads.internal.ui.VungleActivity"), AdFormat.INTERSTITIAL, composite, (AdContentBase<Object>) getParams().getAdHandle(), getEventDispatcher());
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        return VerificationStatus.WAIT_FOR_DIAGNOSING;
    }

    @Override
    public void onAdLoaded(@Nullable Object object) {
        super.onAdLoaded(object);
        // Reporting is skipped when no events bridge is set; ad info is null if no wrapper has
        // been bound yet.
        if (getParams().getEventsBridge() != null) {
            getParams().getEventsBridge().onAdNotVerified(new AdBlockEvent(
                            AdFormat.INTERSTITIAL,
                            getParams().getMediatorExtraData().getAdUnitId(),
                            getParams().getMediatorExtraData().getAdView(),
                            AdSdk.VUNGLE,
                            adWrapper != null ? adWrapper.formatAdInfo(null) : null,
                            getParams().getPublisherEventsBridge(),
                            DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                    )
            );
        }
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        // The parent is notified even for a null activity; polling needs one.
        if (activity == null) {
            return;
        }
        // Any exception from polling, such as one from a config that was never loaded, is reported
        // rather than thrown.
        try {
            startPolling(activity);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onPauseAd() {
        // Pausing only reloads the config from the registry.
        loadConfig();
    }

    /**
     * Poller callback that hands the WebView to the reporter, returning Unit to fit the Kotlin
     * function type.
     */
    private Unit onWebViewLoaded(WebView webView) {
        reporter.setWebView(webView);
        return Unit.INSTANCE;
    }

    public final void startPolling(Activity activity) {
        // The initial delay, timeout and delay multiplier all come from the network config's
        // dynamic poller section.
        RefDynamicPollerConfigAdNetworksDetails dmpConfig = adNetworkConfig.getDynamicPollerConfig();

        PollerParams pollerParams = new PollerParams(
                dmpConfig.getInitialDelayMS(),
                dmpConfig.getTimeoutMS(),
                dmpConfig.getDelayMultiplier(),
                getParams().getLifecycleHandle(),
                "VungleInterstitialMraidAdNetwork_dmp_pref_key",
                "VungleInterstitialMraidAdNetwork"
        );

        // The first lambda is the lookup the poller repeats; the second receives the WebView it
        // finds.
        DynamicPoller.Companion.create2(
                pollerParams,
                // Tries to get a WebView
                () -> WebViewProvider.getWebView(activity),
                // Hands the found WebView to the reporter
                this::onWebViewLoaded
        );
    }

    // endregion

}
