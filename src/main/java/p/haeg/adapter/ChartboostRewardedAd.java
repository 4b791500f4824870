/*
 * Adds inspection to a Chartboost rewarded ad. The constructor builds a feature manager from
 * static helpers, because they run inside the super(...) call before the instance exists. That
 * manager watches the registered Chartboost activities and holds a group of two player muters.
 * displayAd keeps a weak reference to the ad object. onAdActivityDisplayed then queues web view
 * extractions for the activity and for that object, and posts a player view, or the object itself,
 * as player data. The extraction queued at load time calls onWebViewReady. When no web view turns
 * up there and an events bridge exists, it reports the ad as not verified. destroy drops the weak
 * reference after the base cleanup.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;

public class ChartboostRewardedAd extends AdBaseController {


    /**
     * Holds the Chartboost rewarded config from the registry, despite its name; sendEvent reads
     * its web view details.
     */
    public ChartboostRewardedConfig mediaPlayer;
    /**
     * Weak, so keeping the ad here does not stop it from being collected; set in displayAd and
     * cleared in destroy.
     */
    public WeakReference<Object> loadedAdRef;

    public ChartboostRewardedAd(@NonNull AdParams adParams) {
        super(adParams, createConfig(adParams), false);
        initPlayer();
        initAd(adParams.getAdView(), adParams.getMediatorExtraData(), null, null);

    }

    /**
     * Activity names come from ChartboostActivityRegistry; the mediator SDK and ad unit id come
     * from the ad's mediator extra data.
     */
    public static AdFeaturesManager createConfig(AdParams adParams) {

        FeaturesParams params = new FeaturesParams(adParams.getEventBus(),
                adParams.getLifecycleHandle(),
                AdSdk.CHARTBOOST,
                ChartboostActivityRegistry.INSTANCE.getActivityClassNames(),
                AdFormat.REWARDED,
                adParams.getMediatorExtraData().getMediatorSdk(),
                adParams.getMediatorExtraData().getAdUnitId(),
                createAdapter(adParams),
                null
        );

        return new AdFeaturesManager(params);

    }

    public static PlayerMuter createAdapter(AdParams adParams) {
        PlayerParams params = new PlayerParams(
                AdSdk.CHARTBOOST,
                AdFormat.REWARDED,
                AdDataType.JSON,
                adParams.getLifecycleHandle(),
                AdObjectType.CHARTBOOST_REWARDED_MEDIA_PLAYER,
                Dispatchers.getMain(),
                Dispatchers.getIO(),
                null,
                PlayerConfigOwner.AD,
                null
        );

        // Both muters share the same params, with JSON data type and no label string, so one group
        // reaches two kinds of player.
        return new PlayerMuterGroup(new PlayerMuter[]{new PlayerVideoAdapter(params), new ExoPlayerVolumeAdapter(params)});
    }

    public final void initPlayer() {
        mediaPlayer = (ChartboostRewardedConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.REWARDED);
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        // The activity is passed to extraction as given. The stored ad object gets its own
        // extraction below only if displayAd stored one and it has not been collected.
        sendEvent(activity, "onAdDisplayed", null);
        attachPlayerView(activity);

        if (loadedAdRef != null && loadedAdRef.get() != null) {
            sendEvent(loadedAdRef.get(), "onAdDisplayed", null);
        }
    }

    public final void attachPlayerView(Activity activity) {
        // Searches the activity for a view of either class name. If none is found it falls back to
        // the ad object from displayAd, and if that is gone too, nothing is posted.
        View result = ViewFinder.findInActivityByClassName(activity, new String[]{"androidx.media3.ui.PlayerView", "android.view.SurfaceView"});
        if (result != null) {
            getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, result);
        } else if (loadedAdRef != null && loadedAdRef.get() != null) {
            getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, loadedAdRef.get());
        }
    }

    @Override
    public void onPauseAd() {
        // Only reloads the config; unlike bindAd's wrapper, nothing is released here.
        initPlayer();
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        // Passes onWebViewReady so that a load with no web view found can be reported as not
        // verified.
        sendEvent(adObject, "onAdLoaded", this::onWebViewReady);


    }

    @Override
    public void bindAd(Object ad, MediatorExtraData adInfo) {
        try {
            // The wrapper gets the ad, the registry's activity names, the ad info, the ad handle
            // and the dispatcher; any constructor error is logged and adWrapper keeps its old
            // value.
            this.adWrapper = new ChartboostAdWrapper(ad, ChartboostActivityRegistry.INSTANCE.getActivityClassNames(), adInfo, null, (AdContentBase<Object>) this.getParams().getAdHandle(), this.getEventDispatcher());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void displayAd(Object adObject) {
        // Stored before the base display runs, so later display callbacks can reach the object.
        this.loadedAdRef = new WeakReference<>(adObject);
        super.displayAd(adObject);
    }

    public final void sendEvent(Object adObject, String callingMethod, @Nullable WebViewCallback webViewCallback) {
        getEventQueue().startExtraction(
                new WebViewExtractorParams(
                        getParams().getLifecycleHandle(),
                        AdObjectType.CHARTBOOST_REWARDED_WEBVIEW,
                        adObject,
                        mediaPlayer.getWebViewDetails().getActualMd(adWrapper.getSdkType(), AdFormat.REWARDED),
                        reporter,
                        ChartboostRewardedAd.class,
                        callingMethod,
                        verifier != null ? verifier.getParams() : null,
                        webViewCallback != null ? webViewCallback::invoke : null
                )
        );
    }

    @Override
    public void destroy() {
        super.destroy();

        // Clears the referent and drops the reference, so display callbacks after destroy find
        // nothing to post.
        if (loadedAdRef != null) {
            loadedAdRef.clear();
            loadedAdRef = null;
        }
    }

    /**
     * A found web view needs no action. A null one raises AdBlockEvent with reason
     * AD_VALIDATED_ON_DISPLAY, but only when an events bridge is set, and it carries the wrapper's
     * ad info only if bindAd succeeded. Both paths return Unit.INSTANCE.
     */
    public final Unit onWebViewReady(@Nullable WebView webView) {
        if (webView != null) {
            return Unit.INSTANCE;
        }
        if (getParams().getEventsBridge() != null) {
            getParams().getEventsBridge().onAdNotVerified(
                    new AdBlockEvent(
                            AdFormat.REWARDED,
                            getParams().getMediatorExtraData().getAdUnitId(),
                            getParams().getAdView(),
                            AdSdk.CHARTBOOST,
                            adWrapper != null ? adWrapper.formatAdInfo(null) : null,
                            getParams().getPublisherEventsBridge(),
                            DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                    )
            );
        }

        return Unit.INSTANCE;
    }

    /**
     * Receives the web view found by extraction, or null, and returns Unit.
     */
    @FunctionalInterface
    public interface WebViewCallback {
        Unit invoke(@Nullable WebView webView);
    }

}
