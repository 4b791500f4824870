/*
 * Controls an AppLovin interstitial served as VAST. Construction builds a features manager with a
 * player config, loads the AppLovin interstitial settings, then initializes with the ad. On load,
 * it wraps the ad in an AdTracker before processAd. On display, it looks for the player view named
 * by the settings, publishes it when found, and starts web-view extraction. destroy tears down the
 * base before releasing the tracker.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.Objects;

import kotlinx.coroutines.Dispatchers;

public class AppLovinInterstitial extends BlockableAdController {

    public final DisplayHelper displayHelper;
    public AdTypeSettings adConfig;
    public AdTracker tracker;

    public AppLovinInterstitial(@NonNull AdParams params) {
        // The features manager comes from a static method because no instance method can be called
        // before super returns.
        super(params, createFeaturesManager(params), false);
        displayHelper = new DisplayHelper(params.getAdInfo().getSdk());
        // Settings are loaded before initialize runs. applyDisplaySettings and notifyDisplayed
        // both read adConfig.
        loadAdapterConfig();
        initialize(params.getAd(), params.getAdInfo(), null);
    }

    /**
     * Uses only params. Network and format are fixed to APPLOVIN and INTERSTITIAL, while the
     * mediating SDK and ad unit come from the ad info.
     */
    public static AdFeaturesManager createFeaturesManager(AdParams params) {
        return new AdFeaturesManager(
                new FeaturesParams(
                        params.getEnvironment(),
                        params.getRequestId(),
                        AdSdk.APPLOVIN,
                        AppLovinHelper.INSTANCE.getSdkVersion(),
                        AdFormat.INTERSTITIAL,
                        params.getAdInfo().getSdk(),
                        params.getAdInfo().getAdUnitId(),
                        buildPlayerConfig(params),
                        null
                )
        );
    }

    /**
     * Describes the VAST audio-track player. The object type is passed both as an enum value and
     * as its string form.
     */
    public static PlayerMuter buildPlayerConfig(AdParams params) {
        return new PlayerMuterImpl(new PlayerParams(
                AdSdk.APPLOVIN,
                AdFormat.INTERSTITIAL,
                AdDataType.VAST,
                params.getRequestId(),
                AdObjectType.APPLOVIN_INTERSTITIAL_VAST_AUDIO_TRACK,
                Dispatchers.getMain(),
                Dispatchers.getIO(),
                AdObjectType.APPLOVIN_INTERSTITIAL_VAST_AUDIO_TRACK.toString(),
                PlayerConfigOwner.AD,
                null
        ));
    }

    /**
     * Idempotent: a second call finds tracker null and does nothing.
     */
    public final void releaseTracker() {
        if (tracker != null) {
            tracker.release();
            tracker = null;
        }
    }

    public final void loadAdapterConfig() {
        adConfig = (AdTypeSettings) AdRegistry.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdDisplayed(@Nullable Activity activity) {
        super.onAdDisplayed(activity);
        notifyDisplayed(activity);
    }

    public final void notifyDisplayed(Activity activity) {
        // With no activity there is neither a view search nor an extraction.
        if (activity == null) return;
        // The player view keys come from the VAST player config and are turned into an array for
        // the finder.
        View foundView = ViewFinder.findInActivityByPackageName(activity, adConfig.getPlayerConfig(AdDataType.VAST).getPlayerViewPackageKeys().toArray(new String[0]));
        if (foundView != null) {
            getEventBus().publish(AdEvent.ON_AD_PLAYER_DATA_READY, foundView);
        }
        // Extraction runs whether or not a player view was found. Session metadata is passed only
        // when a session exists.
        getWebViewExtractor().extract(
                new WebViewExtractorParams(
                        getAdContext().getScope(),
                        AdObjectType.APPLOVIN_INTERSTITIAL_VAST_WEBVIEW,
                        activity,
                        adConfig.getWebViewConfig().getVastMD(),
                        verifier,
                        AppLovinInterstitial.class,
                        "onAdDisplayed",
                        session != null ? session.getMetadata() : null,
                        null
                )
        );
    }

    @Override
    public void applyDisplaySettings() {
        displayHelper.apply(adConfig.getDisplaySettings(), getAdContext().getSettings());
    }

    @Override
    public void createAdapterRequest(Object result, MediatorExtraData adInfo) {
        // The context must hold an adapter of type AppLovinInterstitialAdapter. A null holder
        // throws NullPointerException, and a holder of another type throws ClassCastException.
        AdViewHolder2 holder = getAdContext().getAdapter();
        Objects.requireNonNull(holder);
        adapter = new AdapterRequest(
                result,
                getRules(),
                adInfo,
                AdType.INTERSTITIAL_VAST,
                (AppLovinInterstitialAdapter) holder,
                getEventBus()
        );
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // The tracker sees the ad only through a weak reference, and it is created before
        // processAd handles the same ad.
        createTracker(new WeakReference<>(ad));
        processAd(ad);
    }

    public final void createTracker(WeakReference<Object> adRef) {
        // Any exception here, including one raised because adapter is not yet set, is reported and
        // leaves tracker unchanged.
        try {
            tracker = new AdTracker(
                    getEventBus(),
                    adRef,
                    AdFormat.INTERSTITIAL,
                    AdObjectType.APPLOVIN_INTERSTITIAL_OBJECT,
                    (AdContentBase) adapter.getAdapter()
            );
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void destroy() {
        // Base teardown runs before the tracker is released.
        super.destroy();
        releaseTracker();
    }

}
