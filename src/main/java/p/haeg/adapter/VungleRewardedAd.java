/*
 * Controls a Vungle rewarded ad for the host SDK. The constructor builds a feature manager scoped
 * to Vungle's ad activity class and the rewarded format. It then loads the rewarded config from
 * AdRegistry and initialises the ad with a click-URL enricher on the main dispatcher; bindAd wraps
 * the ad view in a MediatedAdBlocker for the same activity. When the ad's activity appears, a
 * poller searches it for a WebView and passes it to the reporter. Verification always reports
 * waiting for diagnosis, and a load raises a not-verified event when an events bridge exists.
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

public class VungleRewardedAd extends AdBaseController {

    @Nullable
    public VungleRewardedConfig rewardedConfig;


    public VungleRewardedAd(@NonNull AdParams builder) {
        super(builder, new AdFeaturesManager(new FeaturesParams(
                builder.getEventBus(),
                builder.getLifecycleHandle(),
                AdSdk.VUNGLE,
                AdJsonUtils.INSTANCE.asSingletonList("com.vungle.ads.internal.ui.VungleActivity"),
                AdFormat.REWARDED,
                builder.getMediatorExtraData().getMediationSdk(),
                builder.getMediatorExtraData().getAdUnitId(),
                new EmptyAdEventListener(),
                null
        )), false);
        initConfig();
        initAd(builder.getAdView(), builder.getMediatorExtraData(), null, new ClickUrlEnricher2("landingPage", Dispatchers.getMain()));
    }



    public final void initConfig() {
        rewardedConfig = (VungleRewardedConfig) AdRegistry.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.REWARDED);
    }


    @Override
    public void bindAd(Object adView, MediatorExtraData mediatorExtraData) {
        // Uses the same single activity class as the feature manager, so both target Vungle's ad
        // activity.
        adWrapper = new MediatedAdBlocker(adView, AdJsonUtils.INSTANCE.asSingletonList("com.vungle.ads.internal.ui.VungleActivity"), AdFormat.REWARDED, mediatorExtraData, (AdContentBase) getParams().getAdHandle(), getEventDispatcher());
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        // Polling starts only for a real activity; the base class has already handled the event
        // either way.
        if (activity == null) return;
        try {
            // Poll timing comes from the rewarded config's poller section. A missing config or
            // section throws here and is reported below, so the display event is not interrupted.
            RefDynamicPollerConfigAdNetworksDetails details = rewardedConfig.getPollerConfig();
            PollerParams pollerParams = new PollerParams(
                    details.getInitialDelayMS(),
                    details.getTimeoutMS(),
                    details.getDelayMultiplier(),
                    getParams().getLifecycleHandle(),
                    "VungleRewardedMraidAdNetwork_dmp_pref_key",
                    "VungleRewardedMraidAdNetwork");
            // polls the activity for the ad's web view and attaches it once found
            DynamicPoller.Companion.create2(pollerParams, () -> WebViewProvider.findWebView(activity), (view) -> attachWebView(view));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private Unit attachWebView(WebView view) {
        // Passes the found WebView to the shared reporter.
        reporter.setWebView(view);
        return Unit.INSTANCE;
    }

    @Override
    public void onPauseAd() {
        // Pausing only reloads the config, so a later display reads the current registry settings.
        initConfig();
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        // A fixed status, whatever the ad's state.
        return VerificationStatus.WAIT_FOR_DIAGNOSING;
    }

    @Override
    public void onAdLoaded(@Nullable Object o) {
        super.onAdLoaded(o);
        // The event carries the reason AD_VALIDATED_ON_DISPLAY, and includes ad info only after
        // bindAd has set adWrapper.
        if (getParams().getEventsBridge() != null) {
            getParams().getEventsBridge().onAdNotVerified(new AdBlockEvent(
                    AdFormat.REWARDED,
                    getParams().getMediatorExtraData().getAdUnitId(),
                    getParams().getAdView(),
                    AdSdk.VUNGLE,
                    adWrapper != null ? adWrapper.formatAdInfo(null) : null,
                    getParams().getPublisherEventsBridge(),
                    DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
            ));
        }
    }

}
