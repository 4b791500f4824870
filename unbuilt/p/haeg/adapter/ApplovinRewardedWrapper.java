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

import org.json.JSONObject;

import unnamed.IoDispatchers;
import unnamed.MainDispatchers;

/**
 * Tracks an AppLovin rewarded ad: WebView extraction, player lookup and audio muting through
 * reflection.
 */
public class ApplovinRewardedWrapper extends BaseAdNetworkAdapter {

    public AdReferenceTracker renderer;
    public AdSdkAdapterHolder rewardedConfig;
    public final PlayerDataTracker playerTracker;
    public WeakReference<Object> objectRef;

    public ApplovinRewardedWrapper(@NonNull AdParams adParams) {
        super(adParams, buildConfig(adParams), false);
        // Assigned before loadConfig and initAdapter so the tracker exists for callbacks they
        // start.
        playerTracker = new PlayerDataTracker(adParams.getMediatorExtraData().getExtraParams());
        loadConfig();
        initAdapter(adParams.getAdView(), adParams.getMediatorExtraData(), null);
    }

    public final void loadConfig() {
        rewardedConfig = (AdSdkAdapterHolder) AdRegistry.getInstance().getConfig(
                AdSdk.APPLOVIN,
                AdFormat.REWARDED
        );
    }


    @Override
    public void createPlayer(Object adObject, MediatorExtraData adParams) {
        AdViewHolder2 adView = getAdContext().getAdDataHolder();
        // Without a data holder no handler is created, and later adHandler calls would throw
        // NullPointerException.
        if (adView == null) {
            return;
        }
        adHandler = new AppLovinRewardedAdHandler(
                adObject,
                getViewTracker(),
                adParams,
                AdType2.REWARDED_AD_JSON,
                (AppLovinJsonAdData) adView,
                getFeaturesManager());
    }

    @Override
    public void onActivityAttached(@Nullable Activity activity) {
        super.onActivityAttached(activity);
        // Runs after the base class handles the activity so extraction begins with it attached.
        attachPlayerView(activity);
    }

    public final void attachPlayerView(Activity activity) {
        // WebView extraction starts before the player lookup whatever that lookup finds.
        reportDisplayed(activity);

        View playerView = ViewFinder.findInActivityByPackageName(activity,
                rewardedConfig.getPlayerConfig(AdDataType.JSON).getPlayerViewPackageKeys().toArray(new String[0]));
        if (playerView != null) {
            getFeaturesManager().publish(AdEvent.ON_AD_PLAYER_DATA_READY, playerView);
            // Returns after the first success so the player event is published at most once.
            return;
        }
        String[] byClass = {"com.applovin.impl.adview.AppLovinVideoView"};
        // Fallback reads a MediaPlayer field from the AppLovin video view, searching depth 0.
        Object playerField = ReflectionUtils.findInstance(MediaPlayer.class, ViewFinder.findInActivityByClassName(activity, byClass), 0);

        if (playerField != null) {
            getFeaturesManager().publish(AdEvent.ON_AD_PLAYER_DATA_READY, playerField);
        }
    }

    @Nullable
    @Override
    public JSONObject getJsonData(@NonNull Object ad) {
        AdViewHolder2 adViewHolder = adHandler.getAdData();
        if (adViewHolder == null) {
            return null;
        }
        Object jsonData = adViewHolder.getData();
        if (jsonData != null) {
            // Unchecked cast; throws ClassCastException if the holder's data is not a JSONObject.
            return (JSONObject) jsonData;
        }
        return null;
    }

    @Override
    @Nullable
    public Object getPlayerOverride(@Nullable Object callbackObject) {
        return null;
    }

    public final void reportDisplayed(Object webViewRoot) {
        getWebViewExtractor().startExtraction(
                new WebViewExtractorParams(
                        getAdContext().getScope(),
                        AdObjectType.APPLOVIN_REWARDED_JSON_WEBVIEW,
                        webViewRoot,
                        rewardedConfig.getWebViewDetails().getJsonMD(),
                        extractionListener,
                        ApplovinRewardedWrapper.class,
                        "onAdDisplayed",
                        verifier != null ? verifier.getParams() : null,
                        null));
    }

    @Override
    public void trackPlayerData() {
        if (rewardedConfig != null && rewardedConfig.getPlayerDetails() != null) {
            playerTracker.track(rewardedConfig.getPlayerDetails(), getAdContext().getMediatorExtraData());
        }
    }

    @Override
    @Nullable
    public Object storeReference(@Nullable Object ad, @Nullable String reference) {
        // Weak, so this wrapper does not keep the ad object alive; destroy clears it.
        objectRef = new WeakReference<>(ad);
        return ad;
    }

    @Override
    public void bindPlayer(@Nullable Object playerObject) {
        // The renderer must exist before handleAdDisplayed uses the player object.
        createRenderer(objectRef);
        handleAdDisplayed(playerObject);
    }

    public final void createRenderer(WeakReference<Object> playerVideoListener) {

        try {
            renderer = new AdReferenceTracker(
                    getFeaturesManager(),
                    playerVideoListener,
                    AdFormat.REWARDED,
                    AdObjectType.APPLOVIN_REWARDED_OBJECT,
                    (AdContentBase) adHandler.getAdData());
        } catch (Exception error) {
            // A failed renderer build is reported and leaves renderer unchanged instead of
            // stopping display handling.
            ErrorReporter.report(error);
        }
    }

    public static PlayerParams buildCallbackParams(AdParams adParams) {
        // UNKNOWN is also used as the player owner's id string.
        AdObjectType adObjectType = AdObjectType.UNKNOWN;
        return new PlayerParams(
                AdSdk.APPLOVIN,
                AdFormat.REWARDED,
                AdDataType.JSON,
                adParams.getLifecycleHandle(),
                adObjectType,
                MainDispatchers.INSTANCE,
                IoDispatchers.INSTANCE,
                adObjectType.toString(),
                PlayerConfigOwner.AD,
                null);
    }

    public static AdFeaturesManager buildConfig(AdParams adParams) {
        FeaturesParams featuresParams = new FeaturesParams(
                adParams.getEventBus(),
                adParams.getLifecycleHandle(),
                AdSdk.APPLOVIN,
                AppLovinHelper.instance.getFullscreenActivityClasses(),
                AdFormat.REWARDED,
                adParams.getMediatorExtraData().getExtraParams(),
                adParams.getMediatorExtraData().getMediationSdk(),
                buildMediaParams(adParams),
                null);
        return new AdFeaturesManager(featuresParams);
    }

    public static PlayerMuter buildMediaParams(AdParams adParams) {
        ReflectionPlayerAdapter.Companion.PlayerReflectionIds reflectionParams = new ReflectionPlayerAdapter.Companion.PlayerReflectionIds(
                AdObjectType.APPLOVIN_REWARDED_JSON_MEDIA_PLAYER,
                AdObjectType.APPLOVIN_REWARDED_JSON_AUDIO_TRACK);
        return new ReflectionPlayerAdapter(buildCallbackParams(adParams), reflectionParams);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Renderer release comes after the base destroy and before the weak reference is dropped.
        releaseRenderer();
        if (objectRef != null) {
            objectRef.clear();
            objectRef = null;
        }
    }

    public final void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
