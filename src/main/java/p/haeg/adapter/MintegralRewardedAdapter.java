/*
 * Adapts a Mintegral rewarded ad. The constructor builds a features manager with an ExoPlayer
 * reward tracker, reads the Mintegral rewarded config, and prepares the ad with its view and a
 * click URL enricher for the clickURL key. When onAdLoaded receives an Activity, it starts a JSON
 * web-view extraction whose callback, onWebViewReady, hands the WebView to the base onAdLoaded;
 * any other object goes to the base directly. Displaying the ad activity posts that activity as
 * player data and starts the same extraction with no callback.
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
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class MintegralRewardedAdapter extends BaseAdNetworkAdapter {

    public MintegralRewardedAdapter(@NonNull AdParams adParams) {
        // createAdData is static because it runs inside the super call, before fields exist.
        super(adParams, createAdData(adParams), false);
        initPlayer();
        // Unlike the Chartboost adapter, the ad view and a click URL enricher are passed to
        // prepareAd.
        prepareAd(adParams.getAdView(), adParams.getMediatorExtraData(), new ClickUrlEnricher2("clickURL", Dispatchers.getMain()));
    }

    /**
     * Null until initPlayer runs in the constructor; both extractions read the JSON metadata
     * through it.
     */
    public RewardedGenericConfig player;

    public final void initPlayer() {
        player = (RewardedGenericConfig) AdRegistry.getInstance().getConfig(AdSdk.MINTEGRAL, AdFormat.REWARDED);
    }


    //region ad features manager
    public static AdFeaturesManager createAdData(AdParams adParams) {
        // The format comes from the mediator data rather than being fixed, and the mediation info
        // fills the slot where the Chartboost adapter passes the ad unit id.
        FeaturesParams subadapterParams = new FeaturesParams(
                adParams.getEventBus(),
                adParams.getLifecycleHandle(),
                AdSdk.MINTEGRAL,
                MintegralActivityRegistry.INSTANCE.getActivityClassNames(),
                adParams.getMediatorExtraData().getAdFormat(),
                adParams.getMediatorExtraData().getMediationSdk(),
                adParams.getMediatorExtraData().getMediationInfo(),
                createPlayerConfig(adParams),
                null
        );

        return new AdFeaturesManager(subadapterParams);
    }

    public static PlayerMuter createPlayerConfig(AdParams adParams) {
        // The object type's string form fills the slot that the Chartboost adapter leaves null.
        var rewardTracker = new PlayerParams(
                AdSdk.MINTEGRAL,
                AdFormat.REWARDED,
                AdDataType.JSON,
                adParams.getLifecycleHandle(),
                AdObjectType.MINTEGRAL_REWARDED_PLAYER,
                Dispatchers.getMain(),
                Dispatchers.getIO(),
                AdObjectType.MINTEGRAL_REWARDED_PLAYER.toString(),
                PlayerConfigOwner.AD,
                null
        );

        return new ExoPlayerRewardTracker(rewardTracker);
    }
    //endregion

    public final void showJsonWebView(Activity activity, @Nullable Function1<WebView, Unit> callback) {
        var adExtractor = getEventQueue();
        // The callback goes to the extractor along with the base reporter, and the verifier params
        // are included only when verifier is set.
        var extractorParams = new WebViewExtractorParams(
                getAdParams().getLifecycleHandle(),
                AdObjectType.MINTEGRAL_REWARDED_JSON_WEBVIEW,
                activity,
                player.getWebViewDetails().getJsonMD(),
                reporter,
                MintegralRewardedAdapter.class,
                "onAdDisplayed",
                verifier != null ? verifier.getParams() : null,
                callback
        );
        adExtractor.startExtraction(extractorParams);
    }

    public final Unit onWebViewReady(@Nullable WebView webView) {
        // Returns Unit.INSTANCE so the method reference fits Kotlin's Function1<WebView, Unit>.
        super.onAdLoaded(webView);
        return Unit.INSTANCE;
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        super.onAdActivityDisplayed(activity);
        if (activity == null) return;
        // Here the activity itself is posted as player data, where the Chartboost adapter posts a
        // found player view.
        getEventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, activity);
        showJsonWebView(activity, null);
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // For an Activity, the base onAdLoaded is deferred until the extraction calls
        // onWebViewReady with a WebView, which may be null.
        if(ad instanceof Activity)showJsonWebView((Activity) ad, this::onWebViewReady);
        else super.onAdLoaded(ad);
    }

    @Override
    public void displayAd(@Nullable Object ad) {
        super.displayAd(ad);
    }

    @Nullable
    @Override
    public Object resolveView(@Nullable Object ad) {
        // Returns the ad id from the mediator data in place of a view; the ad argument is not
        // used.
        return getAdParams().getMediatorExtraData().getAdId();
    }

    @Nullable
    @Override
    public JSONObject extractJson(@NonNull Object adValue) {
        // Reads the tracker data of the wrapper built in createAdAdapter; the cast requires that
        // data to be a JSONObject.
        JSONObject data = (JSONObject) adWrapper.getTracker().getData();
        return data != null ? data : null;
    }

    @Nullable
    @Override
    public Object resolveAdContent(@Nullable Object ad, @Nullable String networkData) {
        return ad;
    }

    @Override
    public void createAdAdapter(Object adValue, MediatorExtraData network) {
        // Replaces any earlier wrapper and passes the current player config, so initPlayer must
        // already have run.
        adWrapper = new MintegralRewardedAd(
                adValue,
                getActivityNames(),
                network,
                player,
                getEventDispatcher()
        );
    }
}
