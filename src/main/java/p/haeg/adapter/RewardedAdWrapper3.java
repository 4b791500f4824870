/*
 * Controls a GAM rewarded ad shown as HTML. It builds a features manager that watches Google's
 * AdActivity and mutes the audio track, loads the GAM rewarded network config from AdRegistry, and
 * reports lifecycle moments to a web view extractor. When the ad activity appears, it starts a
 * fresh ViewabilityTracker for that activity, and destroy releases the tracker before the base
 * teardown. initAdapter must run before sendWebEvent, because the event reads its md value from
 * that config.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;

public class RewardedAdWrapper3 extends AdBaseController {

    /**
     * GAM rewarded config from AdRegistry, loaded in the constructor and loaded again in
     * onPauseAd.
     */
    public GamRewardedConfig adapter;
    /**
     * Tracker for the current ad activity. At most one is held, because a new one is created only
     * after the old one is released.
     */
    public ViewabilityTracker htmlPresenter;

    /**
     * The ad view and mediator data both come from the same params given to the base class, and
     * the ad is set up as REWARDED_AD_HTML.
     */
    public RewardedAdWrapper3(@NonNull AdParams ahContext) {
        super(ahContext, createFeaturesManager(ahContext), false);
        initAdapter();
        initAd(ahContext
                        .getAdView(),
                ahContext
                        .getMediatorExtraData(),
                AdType2.REWARDED_AD_HTML,
                null
        );
    }

    /**
     * Static so it can run inside the super call. The display activity list holds only Google's
     * AdActivity class name, and the muter targets the GAM_REWARDED_AUDIO_TRACK object with the
     * main and IO dispatchers.
     */
    private static AdFeaturesManager createFeaturesManager(@NonNull AdParams ahContext) {
        return new AdFeaturesManager(
                new FeaturesParams(
                        ahContext
                                .getEventBus(),
                        ahContext
                                .getLifecycleHandle(),
                        AdSdk.GAM,
                        java.util.Collections.singletonList("com.google.android.gms.ads.AdActivity"),
                        AdFormat.REWARDED,
                        ahContext
                                .getMediatorExtraData()
                                .getAdSdk(),
                        ahContext
                                .getMediatorExtraData()
                                .getPlacementId(),
                        new AudioTrackMuter(
                                new PlayerParams(
                                        AdSdk.GAM,
                                        AdFormat.REWARDED,
                                        AdDataType.UNKNOWN,
                                        ahContext
                                                .getLifecycleHandle(),
                                        AdObjectType.GAM_REWARDED_AUDIO_TRACK,
                                        Dispatchers.getMain(),
                                        Dispatchers.getIO(),
                                        AdObjectType.GAM_REWARDED_AUDIO_TRACK.toString(),
                                        PlayerConfigOwner.AD,
                                        null
                                )
                        ),
                        null
                )
        );
    }

    public final void initAdapter() {
        // The cast throws ClassCastException if the registry holds a different config type for GAM
        // rewarded.
        adapter = (GamRewardedConfig) AdRegistry.getInstance().getNetworkConfig(AdSdk.GAM, AdFormat.REWARDED);
    }

    /**
     * Returns kotlin Unit, matching onWebViewReady below, so either can be passed on as the
     * extractor's ready callback.
     */
    @FunctionalInterface
    public interface WebViewCallback {
        Unit onWebViewReady(@Nullable WebView webView);
    }

    /**
     * Needs adapter and adWrapper to be set, since the md value comes from the adapter's generic
     * config keyed by adWrapper's SDK type. Verifier params are sent only when a verifier exists,
     * and a null callback is passed on as null.
     */
    public final void sendWebEvent(String externalEventName, Object eventData, @Nullable WebViewCallback callback) {
        getWebViewExtractor().startExtraction(new WebViewExtractorParams(
                getParams().getLifecycleHandle(),
                AdObjectType.GAM_REWARDED_WEBVIEW,
                eventData,
                adapter.getGenericConfig2().getActualMd(adWrapper.getSdkType(), AdFormat.REWARDED),
                reporter,
                RewardedAdWrapper3.class,
                externalEventName,
                verifier != null ? verifier.getParams() : null,
                callback != null ? callback::onWebViewReady : null
        ));
    }

    /**
     * No-op ready callback used by this class's own events.
     */
    public final Unit onWebViewReady(@Nullable WebView webView) {
        return Unit.INSTANCE;
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        try {
            super.onAdActivityDisplayed(activity);
            sendWebEvent("onAdActivityDisplayed", activity, this::onWebViewReady);
            if (adapter != null) {
                // Releasing the previous tracker first keeps only one active when an activity is
                // displayed again.
                if (htmlPresenter != null) htmlPresenter.release();
                this.htmlPresenter = new ViewabilityTracker(adapter.getEpdpConfig2(), adapter.getGenericConfig2(), getParams().getLifecycleHandle(), getParams().getEventBus());
                this.htmlPresenter.onActivityChanged(activity);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onPauseAd() {
        // Re-reads the config on pause, so any config registered since construction is picked up.
        initAdapter();
    }

    @Override
    public void onAdLoaded(Object ad) {
        super.onAdLoaded(ad);
        sendWebEvent("onAdLoaded", ad, this::onWebViewReady);
    }

    @Override
    public void bindAd(Object ad, MediatorExtraData data) {
        // The extractor gets the display activity names from the features params and the current
        // adapter, so it uses whatever config initAdapter last loaded.
        this.adWrapper = new GamRewardedDataExtractor(ad, getFeatures().getParams().getDisplayActivityClassNameList(), data,
                adapter, AdFormat.REWARDED, AdObjectType.GAM_REWARDED_JSON, getEventDispatcher()
        );
    }


    @Override
    public void destroy() {
        // Released and set to null before super.destroy, so a second destroy does not release it
        // again.
        if (htmlPresenter != null) {
            htmlPresenter.release();
            htmlPresenter = null;
        }
        super.destroy();
    }
}
