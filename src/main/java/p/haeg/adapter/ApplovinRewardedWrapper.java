/*
 * Monitors an AppLovin rewarded ad whose content is JSON. Construction builds a features manager
 * whose player muter reaches the media player and audio track by reflection, creates a player-data
 * tracker, loads the AppLovin rewarded config, and prepares the ad. When the fullscreen activity
 * shows, WebView extraction starts on it, and the player view is posted as player data; failing
 * that, the MediaPlayer inside AppLovin's video view is posted. resolveAdContent stores a weak
 * reference to the ad, which displayAd turns into an observer before the base display runs;
 * destroy releases both.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class ApplovinRewardedWrapper extends BaseAdNetworkAdapter {

    /**
     * Built on each displayAd and released in destroy; it is null before the first display and
     * after release.
     */
    public AdObjectObserver renderer;
    public AdSdkAdapterHolder rewardedConfig;
    public final AdDataTracker playerTracker;
    /**
     * Weak, so holding it does not keep the ad alive; it is set by resolveAdContent and cleared on
     * destroy.
     */
    public WeakReference<Object> objectRef;

    public ApplovinRewardedWrapper(@NonNull AdParams adParams) {
        super(adParams, buildConfig(adParams), false);
        playerTracker = new AdDataTracker(adParams.getMediatorExtraData().getMediationSdk());
        loadConfig();
        prepareAd(adParams.getAdView(), adParams.getMediatorExtraData(), null);
    }

    public final void loadConfig() {
        rewardedConfig = (AdSdkAdapterHolder) AdRegistry.getInstance().getConfig(
                AdSdk.APPLOVIN,
                AdFormat.REWARDED
        );
    }


    @Override
    public void createAdAdapter(Object adObject, MediatorExtraData adParams) {
        // Without an ad handle, no data extractor is created, and adWrapper keeps its previous
        // value.
        AdViewHolder2 adView = getParams().getAdHandle();
        if (adView == null) {
            return;
        }
        // The handle is cast to VastAdIdentifier, so a handle of any other type throws
        // ClassCastException.
        adWrapper = new AppLovinVastDataExtractor(
                adObject,
                getActivityNames(),
                adParams,
                AdType2.REWARDED_AD_JSON,
                (VastAdIdentifier) adView,
                getEventDispatcher());
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        attachPlayerView(activity);
    }

    public final void attachPlayerView(Activity activity) {
        // WebView extraction starts on the activity itself before the player search below.
        reportDisplayed(activity);

        // First tries views whose package matches a configured key from the JSON player config; on
        // a hit, the view is posted and the class-name fallback is skipped.
        View playerView = ViewFinder.findInActivityByPackageName(activity,
                rewardedConfig.getPlayerConfig(AdDataType.JSON).getPlayerViewPackageKeys().toArray(new String[0]));
        if (playerView != null) {
            getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, playerView);
            return;
        }
        // Fallback: finds AppLovin's video view by class name and pulls a MediaPlayer instance
        // from it; when neither search finds anything, nothing is posted.
        String[] byClass = {"com.applovin.impl.adview.AppLovinVideoView"};
        Object playerField = ReflectionUtils.findInstance(MediaPlayer.class, ViewFinder.findInActivityByClassName(activity, byClass), 0);

        if (playerField != null) {
            getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, playerField);
        }
    }

    @Nullable
    @Override
    public JSONObject extractJson(@NonNull Object ad) {
        // Returns the tracker's data as JSON, or null when there is no tracker or no data; the
        // cast assumes the data is a JSONObject.
        AdViewHolder2 adViewHolder = adWrapper.getTracker();
        if (adViewHolder == null) {
            return null;
        }
        Object jsonData = adViewHolder.getData();
        if (jsonData != null) {
            return (JSONObject) jsonData;
        }
        return null;
    }

    @Override
    @Nullable
    public Object resolveView(@Nullable Object callbackObject) {
        // No view is resolved from callback objects in this adapter.
        return null;
    }

    public final void reportDisplayed(Object webViewRoot) {
        // Searches under webViewRoot using the config's JsonMD value; the class and method name
        // label where the search came from, and the verifier's params are added only when a
        // verifier exists.
        getWebViewExtractor().startExtraction(
                new WebViewExtractorParams(
                        getParams().getLifecycleHandle(),
                        AdObjectType.APPLOVIN_REWARDED_JSON_WEBVIEW,
                        webViewRoot,
                        rewardedConfig.getWebViewDetails().getJsonMD(),
                        reporter,
                        ApplovinRewardedWrapper.class,
                        "onAdDisplayed",
                        verifier != null ? verifier.getParams() : null,
                        null));
    }

    @Override
    public void onAdStop() {
        // Player data is tracked on stop only when both the config and its Md config are loaded.
        if (rewardedConfig != null && rewardedConfig.getMdConfig() != null) {
            playerTracker.track(rewardedConfig.getMdConfig(), getParams().getMediatorExtraData());
        }
    }

    @Override
    @Nullable
    public Object resolveAdContent(@Nullable Object ad, @Nullable String reference) {
        // Only a weak reference is kept, and the ad is returned unchanged.
        objectRef = new WeakReference<>(ad);
        return ad;
    }

    @Override
    public void displayAd(@Nullable Object playerObject) {
        // objectRef is null here unless resolveAdContent ran first; in that case the observer is
        // given a null reference.
        createRenderer(objectRef);
        super.displayAd(playerObject);
    }

    public final void createRenderer(WeakReference<Object> playerVideoListener) {

        // Any failure while building the observer, including a tracker that is not an
        // AdContentBase, is reported and leaves renderer at its previous value.
        try {
            renderer = new AdObjectObserver(
                    getEventDispatcher(),
                    playerVideoListener,
                    AdFormat.REWARDED,
                    AdObjectType.APPLOVIN_REWARDED_OBJECT,
                    (AdContentBase) adWrapper.getTracker());
        } catch (Exception error) {
            ErrorReporter.report(error);
        }
    }

    public static PlayerParams buildCallbackParams(AdParams adParams) {
        // The same UNKNOWN type serves both as the object type and, as a string, as the
        // identifier.
        AdObjectType adObjectType = AdObjectType.UNKNOWN;
        return new PlayerParams(
                AdSdk.APPLOVIN,
                AdFormat.REWARDED,
                AdDataType.JSON,
                adParams.getLifecycleHandle(),
                adObjectType,
                Dispatchers.getMain(),
                Dispatchers.getIO(),
                adObjectType.toString(),
                PlayerConfigOwner.AD,
                null);
    }

    public static AdFeaturesManager buildConfig(AdParams adParams) {
        // Static so the constructor's super call can use it; it takes the fullscreen activity
        // classes from AppLovinHelper and uses the reflection-based player muter.
        FeaturesParams featuresParams = new FeaturesParams(
                adParams.getEventBus(),
                adParams.getLifecycleHandle(),
                AdSdk.APPLOVIN,
                AppLovinHelper.INSTANCE.getFullscreenActivityClasses(),
                AdFormat.REWARDED,
                adParams.getMediatorExtraData().getMediationSdk(),
                adParams.getMediatorExtraData().getMediationData(),
                buildMediaParams(adParams),
                null);
        return new AdFeaturesManager(featuresParams);
    }

    public static PlayerMuter buildMediaParams(AdParams adParams) {
        // The two ids tell the reflection player adapter which lookup keys find the media player
        // and the audio track.
        ReflectionPlayerAdapter.Companion.PlayerReflectionIds reflectionParams = new ReflectionPlayerAdapter.Companion.PlayerReflectionIds(
                AdObjectType.APPLOVIN_REWARDED_JSON_MEDIA_PLAYER,
                AdObjectType.APPLOVIN_REWARDED_JSON_AUDIO_TRACK);
        return new ReflectionPlayerAdapter(buildCallbackParams(adParams), reflectionParams);
    }

    @Override
    public void destroy() {
        // Base teardown runs first; then the observer is released and the weak reference cleared,
        // so a later displayAd gets no stale ad.
        super.destroy();
        releaseRenderer();
        if (objectRef != null) {
            objectRef.clear();
            objectRef = null;
        }
    }

    public final void releaseRenderer() {
        // Calling it twice is harmless, since renderer is nulled after release.
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
