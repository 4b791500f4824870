package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.mibefen.sdk.engine.listeners.AHListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

/**
 * Stands between a mediation's ad (T, the object the app hands to the SDK) and the app's own
 * listener of it: the handler gives the mediation its own listener in place of the app's
 * ({@link #createAdObject}, {@link #onShowAd}), and when an ad loads it builds the network adapter
 * that checks the ad ({@link #loadAd}, {@link #checkAdapter}, {@link #tryShow}) before passing the
 * events on to the app.
 * <p>
 * The subclass's constructor starts the load cycle ({@link #runLoadCycle}) once its own fields are
 * set. Per ad, the handler keeps the ad's verification ({@link #callbacks}), its events
 * ({@link #dispatcher}) and the adapter built for it ({@link #adNetworkHandler});
 * {@link #resetAndRestart} drops them when the next ad loads and {@link #release} when the handler
 * is let go.
 * <p>
 * The handlers give some hooks one of several names: each name hands on to the next, down to the
 * last, which holds the base's own part; a handler overrides one name and calls super to keep the
 * base's part. Written in Java so that the handlers of either language can keep fields of their
 * own beside the base's.
 */
public abstract class AbstractAdHandler<T> implements AdLifecycle, MediationAd {

    @NonNull
    public final MediationParams mediationParams;
    /**
     * The mediation's ad, held weakly so the handler never keeps it alive.
     */
    public WeakReference<T> adRef;
    /**
     * The same reference as {@link #adRef}, under the name that some handlers read it by. Only
     * handlers that never read this one replace adRef.
     */
    public final WeakReference<T> adReference;
    @Nullable
    public String adUnitId;
    /**
     * The response id of the ad now loaded; null before one loaded.
     */
    @Nullable
    public String adId;
    @NonNull
    public final CoroutineScope scope;
    @NonNull
    public final EventBus dispatcher;
    @NonNull
    public final AdVerificationTracker callbacks;
    /**
     * The app's ad-quality listener, which hears the verdicts on the handler's ads.
     */
    @Nullable
    public final AHListener listener;
    /**
     * The in-app bidding data of the ad, when it is a bidding ad (the listeners read the adapter's
     * class from the mediation's extras then).
     */
    @Nullable
    public final InAppBidding inAppBidding;
    /**
     * The events the handler listens to on {@link #dispatcher}; subclasses add theirs in
     * {@link #registerListeners}.
     */
    public final List<EventData<?>> eventListeners = new ArrayList<>();
    /**
     * What the network adapter factory made for the ad now loaded; null when none could be made.
     */
    @Nullable
    public AdCacheHolder currentRequest;
    /**
     * The network adapter that checks the ad now loaded.
     */
    @Nullable
    public AdListener2 adNetworkHandler;
    /**
     * When the ad now loaded came, in ms; 0 before one loaded.
     */
    public long loadTime;
    /**
     * What hands the app its reward for the rewarded ad now loaded, when the handler made one.
     */
    @Nullable
    public MediationRewardInterceptor<?, ?> rewardInterceptor;
    @Nullable
    private AdBlockReason[] blockReasons;

    @SuppressWarnings("unchecked")
    public AbstractAdHandler(@NonNull MediationParams mediationParams) {
        this.mediationParams = mediationParams;
        // The cast is unchecked, so an ad of another type fails later, where it is used as T, not
        // here.
        this.adRef = new WeakReference<>((T) mediationParams.getAdObject());
        // The final field holds the object adRef holds now. Replacing adRef later leaves
        // adReference on the first reference.
        this.adReference = adRef;
        this.adUnitId = mediationParams.getAdUnitId();
        // The scope is shared through CoroutineScopes and is cancelled in onCleanup.
        this.scope = CoroutineScopes.INSTANCE.getScope();
        this.dispatcher = new EventBus(scope);
        this.callbacks = new AdVerificationTracker();
        // Verification results come back as events of this handler's ad.
        this.callbacks.setAnalysisListener(dispatcher);
        this.listener = mediationParams.getAhListener();
        this.inAppBidding = mediationParams.getInAppBidding();
    }

    /**
     * Same as {@link #listener}.
     */
    @Nullable
    public final AHListener getAhListener() {
        return listener;
    }

    /**
     * Same as {@link #dispatcher}.
     */
    @NonNull
    public final EventBus getEventBus() {
        return dispatcher;
    }

    // ---------------------------------------------------------------------------------------------
    // The load cycle

    /**
     * Takes the app's listener, puts the handler's in its place and starts listening to the ad's
     * events. Called by the subclass's constructor once its own fields are set.
     */
    public final void runLoadCycle() {
        // Config comes first, then the listener swap, then subscription. registerListeners runs
        // after the hooks have set the subclass's state.
        onInitialize();
        onLoadStart();
        listen();
    }

    /**
     * This is the same cycle. Running it twice without a reset subscribes every listener again and
     * adds a second block listener.
     */
    public final void initialize() {
        runLoadCycle();
    }

    /**
     * Hook: the subclass (re)loads its config before the load cycle.
     */
    public void onInitialize() {
        onReloaded();
    }

    public void onReloaded() {
        // This calls the no-argument hook, not checkAdapter(request, format).
        checkAdapter();
    }

    public void checkAdapter() {
    }

    /**
     * A load cycle starts, at construction and again after the app was told that its ad closed:
     * the handler takes the app's listener and puts its own on the ad.
     */
    public void onLoadStart() {
        // The app's listener must be taken before onShowAd replaces it, or it would be lost.
        onLoadAd();
        onShowAd();
    }

    /**
     * Hook: takes the app's listener of the ad, which the handler's listener passes events on to.
     */
    public void onLoadAd() {
    }

    /**
     * Hook: puts the handler's listener on the ad, when there is one.
     */
    public void onShowAd() {
        setupFullScreenCallback();
    }

    public void setupFullScreenCallback() {
    }

    /**
     * Hook: the subclass adds to {@link #eventListeners} the events it listens to.
     */
    public void registerListeners() {
    }

    private void listen() {
        registerListeners();
        // The block listener is added on every listen() and after the subclass's listeners.
        // stopListening empties the list, so it is there once per cycle.
        eventListeners.add(new EventData<AdBlockReason[]>(AdEvent.ON_AD_BLOCKED, reasons -> {
            onBlockReasons(reasons);
            return Unit.INSTANCE;
        }));
        dispatcher.subscribeAll(eventListeners);
    }

    /**
     * The list is cleared after unsubscribing, so the next listen() builds it afresh through
     * registerListeners.
     */
    private void stopListening() {
        dispatcher.unsubscribeAll(eventListeners);
        eventListeners.clear();
    }

    /**
     * The handler's own listener, which the mediation gets in place of the app's (its load callback
     * for full-screen ads); null for a handler that puts its listener on the ad itself.
     */
    @Nullable
    public Object createAdObject() {
        // This walks the name chain down to getRewardedListener, which gives null unless a handler
        // overrides a step.
        return getLoadListener();
    }

    @Nullable
    public Object getLoadListener() {
        return getAdLoadCallback();
    }

    @Nullable
    public Object getAdLoadCallback() {
        return getLoadCallback();
    }

    @Nullable
    public Object getLoadCallback() {
        return getInternalListener();
    }

    @Nullable
    public Object getInternalListener() {
        return getRewardedListener();
    }

    @Nullable
    public Object getRewardedListener() {
        return null;
    }

    /**
     * Hook: the mediation loaded an ad (the ad object it reports); the subclass checks it and tells
     * the app.
     */
    public void processLoadedAd(@Nullable Object ad) {
        // This hands on down to handleAdLoaded, which does nothing in the base.
        onAdLoadedResult(ad);
    }

    public void onAdLoadedResult(@Nullable Object ad) {
        onAdReady(ad);
    }

    public void onAdReady(@Nullable Object ad) {
        handleAdLoaded(ad);
    }

    public void handleAdLoaded(@Nullable Object ad) {
    }

    /**
     * Hook: a banner's view is in place.
     */
    public void onAdViewReady() {
    }

    /**
     * Hook: the app was told that its ad loaded.
     */
    public void onAdLoadedEvent() {
    }

    /**
     * Hook: the app was told that its full-screen ad was displayed.
     */
    public void onDisplayCompleted() {
    }

    /**
     * Hook: the ad was taken off its banner.
     */
    public void onAdRemoved() {
    }

    public void onBannerCleanup(@Nullable Object ad) {
    }

    /**
     * The mediation data of the given ad: the ad's mediation, the ad, its format and unit.
     * Subclasses read the ad's own unit id and the network that served it.
     */
    @NonNull
    public MediatorExtraData createMediatorData(T view, @Nullable String creativeId, @Nullable Object excludedData) {
        return createExtraData(view, creativeId, excludedData);
    }

    @NonNull
    public MediatorExtraData createExtraData(T view, @Nullable String creativeId, @Nullable Object excludedData) {
        return createAdObject(view, creativeId, excludedData);
    }

    @NonNull
    public MediatorExtraData createAdObject(T view, @Nullable String creativeId, @Nullable Object excludedData) {
        return buildAdInfo(view, creativeId, excludedData);
    }

    @NonNull
    public MediatorExtraData buildAdInfo(T view, @Nullable String creativeId, @Nullable Object excludedData) {
        return createAdWrapper(view, creativeId, excludedData);
    }

    @NonNull
    public MediatorExtraData createAdWrapper(T view, @Nullable String creativeId, @Nullable Object excludedData) {
        return createAdapterBanner(view, creativeId, excludedData);
    }

    @NonNull
    public MediatorExtraData createAdapterBanner(T view, @Nullable String creativeId, @Nullable Object excludedData) {
        // This uses the handler's adUnitId, not the ad's own unit.
        return new MediatorExtraData(mediationParams.getAdSdk(), view, mediationParams.getAdFormat(), adUnitId);
    }

    public final void markLoadTime() {
        // This is wall-clock time, so a change of the device clock shifts it. All four callers
        // below set the same field.
        loadTime = System.currentTimeMillis();
    }

    public final void prepareForLoad() {
        markLoadTime();
    }

    public final void markLoaded() {
        markLoadTime();
    }

    public final void finishLoad() {
        markLoadTime();
    }

    // ---------------------------------------------------------------------------------------------
    // The network adapter of the loaded ad

    /**
     * Params for the network adapter of the given ad: this handler's verification, events and
     * listener, and the name of the mediation adapter that served the ad as placement.
     */
    @NonNull
    public AdParams createTask(@NonNull Object adObject, @NonNull MediatorExtraData extraData, @Nullable String adapterName) {
        AdParams task = new AdParams(callbacks, extraData, adObject, dispatcher, listener, null);
        // A null adapter name becomes an empty placement.
        task.setPlacement(adapterName != null ? adapterName : "");
        return task;
    }

    /**
     * Makes the network adapter for the ad that the mediation loaded into {@link #currentRequest}.
     * When the factory's answer names another ad unit to try (a bid that another network serves),
     * that one is tried next, with the previous answer as bidder: five tries at most.
     */
    public void loadAd(@NonNull Object adObject, @NonNull MediatorExtraData extraData, @Nullable String adapterName) {
        AdError2 adError = null;
        String name = adapterName;
        // On the first try the bidder is null. Each retry passes the previous error as bidder and
        // the next ad unit as name. After 5 tries the fifth result is kept, retryable or not.
        for (int i = 1; i <= 5; i++) {
            // Each try drops the previous request first, so only the last one made is kept.
            cancelCurrentRequest();
            AdParams task = createTask(adObject, extraData, name);
            task.setBidder(adError);
            currentRequest = AdNetworkFactory2.INSTANCE.createAdapter(task);
            adError = AdNetworkExtensionsKt.extractAdUnit(currentRequest);
            // The loop stops on success or on an error that cannot be retried. currentRequest
            // holds that try's result either way.
            if (adError == null || !adError.isRetryable()) {
                break;
            }
            // From the second try on, the SDK is set to NONE on the caller's extraData object
            // itself.
            extraData.setAdSdk(AdSdk.NONE);
            name = adError.getNextAdUnitId();
        }
    }

    /**
     * True when no network adapter could be made for the ad, and then the ad goes on unchecked.
     * Otherwise the format is marked initialised on the dashboard.
     */
    public boolean checkAdapter(@Nullable AdCacheHolder request, @NonNull AdFormat adFormat) {
        // A null request skips the dashboard mark.
        if (request == null) {
            return true;
        }
        // This overwrites any earlier status of the format.
        AdUnitRegistry.INSTANCE.getLoadedAds().put(adFormat, AdFormatStatus.SUCCESS_INIT);
        return false;
    }

    public final void cancelCurrentRequest() {
        // Clearing the request before dropping it lets repeated calls do nothing more.
        if (currentRequest != null) {
            currentRequest.clear();
            currentRequest = null;
        }
    }

    /**
     * Takes the network adapter made for the ad now loaded.
     */
    public final void setAdNetworkHandler(@Nullable AdListener2 handler) {
        // The previous adapter is not destroyed here. Only dropAd destroys it.
        adNetworkHandler = handler;
    }

    public final void tryShow(@Nullable AdListener2 handler) {
        setAdNetworkHandler(handler);
    }

    public final void attachListener(@Nullable AdListener2 handler) {
        setAdNetworkHandler(handler);
    }

    public final void setAdListener(@Nullable AdListener2 handler) {
        setAdNetworkHandler(handler);
    }

    @Nullable
    public AdListener2 getListener() {
        return adNetworkHandler;
    }

    @Nullable
    public AdListener2 getAdListener() {
        return adNetworkHandler;
    }

    @Nullable
    public final AdListener2 getEventHandler() {
        return adNetworkHandler;
    }

    @Nullable
    public final AdListener2 getEventListener() {
        return adNetworkHandler;
    }

    @Nullable
    public final AdListener2 getAdController() {
        return adNetworkHandler;
    }

    @Nullable
    public final AdListener2 getLifecycleListener() {
        return adNetworkHandler;
    }

    @Nullable
    public final AdListener2 getAdStateListener() {
        return adNetworkHandler;
    }

    @Nullable
    public final AdListener2 onAdNetworkHandler() {
        return adNetworkHandler;
    }

    /**
     * The ad is on screen: its network adapter starts what runs while it shows (the full-screen
     * time limit).
     */
    @Override
    public void onPause() {
        // Without an adapter nothing is paused.
        if (adNetworkHandler != null) {
            adNetworkHandler.pause();
        }
    }

    @Override
    public void pause() {
        onPause();
    }

    /**
     * The app was told that its ad loaded: what {@link #onPause} paused on the ad's network adapter
     * resumes.
     */
    public void onResume() {
        // Without an adapter nothing resumes.
        if (adNetworkHandler != null) {
            adNetworkHandler.onResumeAd();
        }
    }

    /**
     * The app was told how the load or the show of its ad ended (loaded, or failed to show).
     */
    public void onLoadFinish() {
        onResume();
    }

    /**
     * The handler hears its ad's events through its own listener, so none are passed in.
     */
    @Override
    public void onAdEvent(@Nullable Object data) {
    }

    // ---------------------------------------------------------------------------------------------
    // Blocking

    /**
     * The ad was blocked for these reasons. Subclasses call super first and then act on the block.
     */
    public Unit onBlockReasons(@Nullable AdBlockReason[] reasons) {
        return onAdBlocked(reasons);
    }

    public Unit onAdBlocked(@Nullable AdBlockReason[] reasons) {
        // A null clears the stored reasons.
        blockReasons = reasons;
        return Unit.INSTANCE;
    }

    /**
     * True once the ad now loaded was blocked for a reason other than NONE.
     */
    public final boolean isBlocked() {
        // Null, an empty array or only NONE reasons count as not blocked.
        if (blockReasons == null) return false;
        for (AdBlockReason reason : blockReasons) {
            if (reason != AdBlockReason.NONE) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // The next ad and the end

    /**
     * Drops what belonged to the previous ad (its network adapter, request, verification and
     * block) and listens afresh, before the next ad is taken.
     */
    public void resetAndRestart() {
        reset();
    }

    public void reset() {
        onReset();
    }

    public void onReset() {
        // Unsubscribing first keeps events that arrive during the drop from reaching the old
        // listeners. listen() then subscribes a fresh set.
        stopListening();
        dropAd();
        listen();
    }

    private void dropAd() {
        if (adNetworkHandler != null) {
            // The adapter is destroyed before the reference is dropped, so it is not left running.
            adNetworkHandler.destroy();
            adNetworkHandler = null;
        }
        cancelCurrentRequest();
        callbacks.reset();
        // adId and loadTime go back to their values before any load, null and 0.
        adId = null;
        loadTime = 0L;
        blockReasons = null;
    }

    /**
     * Lets go of the handler: of its ad, the ad's adapter, its events and its scope. Subclasses
     * give the app's listener back to the ad before calling super.
     */
    @Override
    public void release() {
        destroy();
    }

    public void destroy() {
        releaseResources();
    }

    public void releaseResources() {
        detachListener();
    }

    /**
     * Hook: gives the app's listener back to the ad.
     */
    public void detachListener() {
        clear();
    }

    public void clear() {
        onCleanup();
    }

    public void onCleanup() {
        // The steps run in order, ending with the shared scope being cancelled, after the
        // dispatcher is reset.
        stopListening();
        dropAd();
        callbacks.release();
        dispatcher.reset();
        cleanup();
        CoroutineScopes.INSTANCE.cancelScope(scope);
    }

    /**
     * Drops the ad.
     */
    @Override
    public void cleanup() {
        // The ad is cleared from adRef. adReference is cleared too while both hold the same
        // reference.
        adRef.clear();
    }

    @Nullable
    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Whether the app is still to get the reward of [ad] from the mediation: not once the reward
     * interceptor gave it (an ad closed by the SDK).
     */
    public boolean handleAdObject(@Nullable Object ad) {
        // With no interceptor the mediation always gives the reward.
        return rewardInterceptor == null || !rewardInterceptor.isRewardGiven();
    }

    // ---------------------------------------------------------------------------------------------
    // As the ad registry keeps the handler's ad (MediationAd)

    @Nullable
    @Override
    public AdListener2 adListener() {
        return adNetworkHandler;
    }

    @Nullable
    @Override
    public Object listener() {
        return listener;
    }

    @Nullable
    @Override
    public String mediationReferenceId() {
        // This is null before a load and after a reset.
        return adId;
    }
}
