/*
 * Loads one native ad, checks it against blocking rules, reports the outcome and then tears itself
 * down. load() calls prepareAdRequest, which renders through the subclass's renderAd, feeds
 * adProvider and the LTV flow, and builds a WebViewAdPresenter around buildReport's output. load()
 * then passes the extracted JSON and the presenter's key sets to evaluateAd. evaluateAd collects
 * rules from the SDK placement, page JSON, content JSON and two URL sets, sorts them in
 * checkBlocks into block and report reasons, and sends these out through reportBlocked and
 * reportResults. Because cleanup runs after every load and nulls most fields, an instance serves a
 * single load.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.mibefen.sdk.engine.features.ltv.LtvAdFlow;
import com.mibefen.sdk.engine.listeners.AHListener;

import java.util.HashSet;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the network's ad object, cast unchecked from the request context; subclasses supply
 * renderAd and createReport.
 */
public abstract class BaseAdLoader<T> implements AdLifecycle {

    public final AdFormat format;
    public final AdVerificationTracker reportSender;
    public final EventBus trackingSession;
    public T adObject;
    public AHListener listener;
    public DomainBlockChecker blockChecker;
    public AdResult adResult;
    public InAppBidding bidding;
    public AdCacheHolder currentRequest;
    public String adUnitId;
    public WebViewAdPresenter<T> adRenderer;
    public NativeAdDataSource responseParser;
    public AdDataHolder adProvider;
    public LtvAdFlow ltvFlow;
    public DataEnricher2 viewTracker;
    public ResourceHolder resourceHolder;

    /**
     * Always records NATIVE as SUCCESS_INIT in the shared registry, whatever format the context
     * carries; that context format is kept only as the paired format in buildReport.
     */
    public BaseAdLoader(@NonNull MediationParams adRequestContext) {
        this.format = adRequestContext.getAdFormat();
        this.adObject = (T) adRequestContext.getAdObject();
        this.reportSender = new AdVerificationTracker();
        this.listener = adRequestContext.getAhListener();
        this.blockChecker = new DomainBlockChecker();
        this.adResult = new AdResult(AdStateResult.UNKNOWN);
        this.bidding = adRequestContext.getInAppBidding();
        this.adUnitId = adRequestContext.getAdUnitId();
        this.trackingSession = new EventBus(CoroutineScopes.INSTANCE.getScope());
        this.ltvFlow = new LtvAdFlow();
        AdUnitRegistry.INSTANCE.getLoadedAds().put(AdFormat.NATIVE, AdFormatStatus.SUCCESS_INIT);
    }

    /**
     * The SDK placement rule is checked first and can end the method early with a block. Otherwise
     * every other rule is checked in one pass. The running adResult absorbs the per-call verdict
     * on each return path.
     */
    public final AdResult evaluateAd(@Nullable JSONObject remoteResponse, @Nullable JSONObject localResponse, @Nullable Set<String> urlsToCheck, @Nullable Set<String> urlsToReport) throws JSONException {
        var verdict = new AdResult(AdStateResult.UNKNOWN);
        Set<AdBlockReason> toBlock = new HashSet<>();
        Set<AdBlockReason> toReport = new HashSet<>();
        // Empty labels stay in use only when no rule beyond the SDK check is found.
        var displayLabel = new Pair<>("", "");
        String adId = adProvider.formatAdInfo(adObject);
        AdCustomData sdkBlockData = blockChecker.checkSdkPlacement(adProvider.getSdk(), adId);
        // A block from the SDK placement rule ends the check before the other rules are gathered
        if (sdkBlockData.found) {
            // If the SDK rule only reports, toReport keeps its reason and the method carries on,
            // but that rule is not part of mergedRules.
            displayLabel = checkBlocks(remoteResponse, verdict, toBlock, toReport, sdkBlockData);
            if (!toBlock.isEmpty()) {
                reportBlocked(toBlock);
                reportResults(toBlock, toReport, displayLabel);
                this.adResult.merge(verdict);
                return verdict;
            }
        }
        Set<AdCustomData> pageRules = blockChecker.checkJsonUrls(localResponse);
        Set<AdCustomData> contentRules = extractBlockRules(adObject, remoteResponse);
        Set<AdCustomData> addonRules = parseBlockRules(urlsToCheck);
        Set<AdCustomData> reportRules = parseBlockRulesSafe(urlsToReport);
        Set<AdCustomData> mergedRules = new HashSet<>();
        mergedRules.addAll(pageRules);
        mergedRules.addAll(contentRules);
        mergedRules.addAll(addonRules);
        mergedRules.addAll(reportRules);
        // With no further rules the ad counts as VERIFIED and is announced as loaded.
        if (mergedRules.isEmpty()) {
            verdict.changeAdStateIfNeeded(AdStateResult.VERIFIED, AdBlockReason.NONE);
            this.adResult.merge(verdict);
            reportSender.onAdLoaded(new AdBlockEvent(AdFormat.NATIVE, adUnitId, adObject, adProvider.getSdk(), adId, listener));
            // toReport can be non-empty here only from the SDK placement pass.
            if (!toReport.isEmpty()) {
                reportResults(toBlock, toReport, displayLabel);
            }
            return verdict;
        }
        // Passing all merged rules in one pass lets the labels come from the first matching rule
        // that supplies a non-empty message.
        var finalLabel = checkBlocks(remoteResponse, verdict, toBlock, toReport, mergedRules.toArray(new AdCustomData[0]));
        if (toBlock.isEmpty()) {
            reportSender.onAdLoaded(new AdBlockEvent(AdFormat.NATIVE, adUnitId, adObject, adProvider.getSdk(), adId, listener));
        } else {
            reportBlocked(toBlock);
        }
        reportResults(toBlock, toReport, finalLabel);
        // Only this path copies the labels into the verdict; the early-return and no-rule paths
        // leave them unset.
        verdict.userDefineApp = finalLabel.getFirst();
        verdict.userDefineDomain = finalLabel.getSecond();
        this.adResult.merge(verdict);
        return verdict;
    }

    /**
     * Resets the shared result and returns UNKNOWN when any step throws an Exception. That
     * exception goes to ErrorReporter, and cleanup still runs afterwards.
     */
    public AdResult load() {
        adResult = new AdResult(AdStateResult.UNKNOWN);
        AdResult rs = new AdResult(AdStateResult.UNKNOWN);
        try {
            final var response = prepareAdRequest();
            // The key sets are resolved before handleData feeds the response to the renderer.
            final var processor = new MonitorBridgeHolder<>(adProvider, adRenderer);
            final var domains = processor.resolveMetaDataKeys();
            final var urls = processor.resolveNativeMonitorKeys();
            adRenderer.handleData(adObject, response);
            // The local response is parsed from the current request's referent, so currentRequest
            // must be set before load.
            rs = evaluateAd(response, responseParser.extractJson(currentRequest.getOrCreateReferent()), domains, urls);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        cleanup();
        return rs;
    }

    /**
     * Only JSONException is caught; other exceptions reach the caller. A failure ends the loop and
     * keeps the rules gathered so far: with entries a, b, c and a failure on b, only a's rule is
     * returned.
     */
    public final Set<AdCustomData> parseBlockRules(@Nullable Set<String> entries) {
        final var rules = new HashSet<AdCustomData>();
        if (entries == null || entries.isEmpty()) return rules;
        try {
            for(var entry : entries) {
                rules.add(blockChecker.checkUrl(entry));
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return rules;
    }

    /**
     * Same as parseBlockRules, but it catches any Exception, so it never throws to evaluateAd.
     */
    public final Set<AdCustomData> parseBlockRulesSafe(@Nullable Set<String> entries) {
        final var rules = new HashSet<AdCustomData>();
        if (entries == null || entries.isEmpty()) return rules;
        try {
            for(var entry : entries) {
                rules.add(blockChecker.checkUrl(entry));
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return rules;
    }


    /**
     * Called from prepareAdRequest with the current ad object, before adProvider.onAdLoaded.
     */
    public abstract void renderAd(@NonNull T obj);

    @Override
    public void pause() {
        if (adRenderer != null) {
            adRenderer.onAdPaused();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onAdEvent(@Nullable Object data) {
    }

    @NonNull
    public AdResult getAdResult() {
        return adResult;
    }

    /**
     * Unlike cleanup, this does not null-check adProvider.
     */
    @Override
    public void release() {
        adProvider.release();
        if (adRenderer != null) {
            adRenderer.resetFlags();
        }
    }

    public abstract AdRequest3 createReport(@NonNull T obj, @Nullable JSONObject content);

    /**
     * Whatever createReport sets is overwritten for these fields. The format is fixed to NATIVE,
     * and the provider's ad unit id serves as both unit id and bidding id.
     */
    public final AdRequest3 buildReport(@NonNull T obj, @Nullable JSONObject content) {
        AdRequest3 report = createReport(obj, content);
        report.setAdFormat(AdFormat.NATIVE);
        report.setPairedAdFormat(this.format);
        report.setAdUnitId(adProvider.getAdUnitId());
        report.setBiddingId(adProvider.getAdUnitId());
        report.setAdNetwork(currentRequest.getAdNetworkParams().getMediatorExtraData().getAdSdk());
        report.setBidding(currentRequest.getAdNetworkParams().getMediatorExtraData().isBidding());
        return report;
    }

    /**
     * The order matters. The LTV flow is created and registered, the ad rendered, then provider
     * and flow are notified. JSON is then extracted with the provider's tracker and the presenter
     * is built from it.
     */
    public JSONObject prepareAdRequest() {
        ltvFlow.create(BaseAdLoader::getUnit);
        ltvFlow.registerParamsForNativeAds(trackingSession);
        renderAd(adObject);
        adProvider.onAdLoaded(adObject);
        ltvFlow.onAdLoaded(null);
        var info = adProvider.getTracker();
        var response = responseParser.extractJson(adObject, info);
        // Replaces any earlier renderer. The flag after trackingSession is true exactly when a
        // resourceHolder is present.
        adRenderer = new WebViewAdPresenter<>(buildReport(adObject, response), adProvider, viewTracker, format, adObject, trackingSession, resourceHolder != null, false, currentRequest.getAdNetworkParams().getMediatorExtraData().getRevenueData());
        adRenderer.initialize(adUnitId, (AdController) adProvider, AdType2.NATIVE_AD, viewTracker);
        // A provider error message becomes the renderer's tag.
        if (adProvider.getErrorMessage() != null) {
            adRenderer.setTag(adProvider.getErrorMessage());
        }
        return response;
    }

    @Override
    public String getAdUnitId() {
        return null;
    }

    @NonNull
    public final Set<AdCustomData> extractBlockRules(@NonNull T obj, @Nullable JSONObject content) {
        if (content == null) return new HashSet<>();
        try {
            final var json = JsonUtils2.mergeJsonCopy(content);
            return blockChecker.checkJsonUrls(json);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return new HashSet<>();
    }

    @NonNull
    public AdParams createTask(@NonNull final Object obj, @NonNull final MediatorExtraData extraData, @NonNull final String placement) {
        var task = new AdParams(reportSender, extraData, obj, trackingSession, listener, bidding);
        task.setPlacement(placement);
        return task;
    };

    /**
     * True only when there is no current request.
     */
    public boolean isMissingRequest(@Nullable AdCacheHolder currentRequest, @Nullable String finalName) {
        return currentRequest == null;
    }

    /**
     * Releases the renderer, provider, LTV flow and resource holder, then drops references and
     * cancels the request. After this, methods that dereference adProvider, blockChecker or
     * responseParser would throw.
     */
    @Override
    public void cleanup() {
        if (adRenderer != null) {
            adRenderer.release();
        }
        if (adProvider != null ) {
            adProvider.destroy();
        }
        if (ltvFlow != null) {
            ltvFlow.unregisterParamsForNativeAds(trackingSession);
            ltvFlow.releaseResources();
        }
        adObject = null;
        bidding = null;
        blockChecker = null;
        listener = null;
        if (resourceHolder != null) {
            resourceHolder.release();
            resourceHolder = null;
        }
        adResult.releaseResources();
        viewTracker = null;
        responseParser = null;
        cancelCurrentRequest();
        if (trackingSession != null) {
            trackingSession.reset();
        }
    }

    /**
     * Clears the adapter before dropping it, so no stale request stays attached.
     */
    public final void cancelCurrentRequest() {
        if (currentRequest != null) {
            currentRequest.clear();
            currentRequest = null;
        }
    }

    public final void reportBlocked(Set<AdBlockReason> reason) {
        ltvFlow.onAdBlocked(reason.toArray(new AdBlockReason[0]));
    }

    public static Unit getUnit() {
        return Unit.INSTANCE;
    }

    /**
     * Up to five adapters are created in turn, and each earlier error is passed to the next task
     * as its bidder. For example, if attempt 1 returns a retryable error naming unit B, the SDK is
     * set to NONE and attempt 2 targets B. currentRequest ends holding the last adapter created.
     */
    public void runWithRetry(Object obj, MediatorExtraData extra, String finalName) {
        AdError2 adError = null;
        // Up to five attempts; a retryable failure moves on to the ad unit it names
        for (int i = 1; i <= 5; i++) {
            cancelCurrentRequest();
            var task = createTask(obj, extra, finalName);
            task.setBidder(adError);
            currentRequest = AdNetworkFactory2.INSTANCE.createAdapter(task);
            adError = AdNetworkExtensionsKt.extractAdUnit(currentRequest);
            if (adError == null || !adError.isRetryable()) {
                break;
            } else {
                extra.setAdSdk(AdSdk.NONE);
                finalName = adError.getNextAdUnitId();
            }
        }
    }

    /**
     * Each entry gets the current SDK's priority and updates outcome's state. Only BLOCK_AND_SEND
     * and REPORT_AND_SEND add reasons, set labels and send a request; the boolean passed to
     * sendAdRequest is true only for blocks. Any other verdict changes state only. Labels take the
     * first non-empty message in entry order, so the result is (null, null) when nothing matched.
     */
    public final Pair<String, String> checkBlocks(@Nullable JSONObject rawRules, AdResult outcome, Set<AdBlockReason> toBlock, Set<AdBlockReason> toReport, AdCustomData... entries) throws JSONException {
        var priority = MibeFenInternal.getAdSdkPriority(adProvider.getSdk());

        String appLabel = null;
        String siteLabel = null;

        for (var entry : entries) {
            entry.setPriority(priority);
            outcome.changeAdStateIfNeeded(entry.getState(), entry.getBlockReason());

            final var stage = entry.getVerdict();

            switch (stage) {
                case BLOCK_AND_SEND -> {
                    toBlock.add(entry.getBlockReason());
                    if (TextUtils.isEmpty(appLabel)) {
                        appLabel = entry.getPrimaryMessage();
                    }
                    if (TextUtils.isEmpty(siteLabel)) {
                        siteLabel = entry.getSecondaryMessage();
                    }
                    adRenderer.sendAdRequest(adObject, rawRules, entry, true, false);
                }
                case REPORT_AND_SEND -> {
                    toReport.add(entry.getBlockReason());
                    if (TextUtils.isEmpty(appLabel)) {
                        appLabel = entry.getPrimaryMessage();
                    }
                    if (TextUtils.isEmpty(siteLabel)) {
                        siteLabel = entry.getSecondaryMessage();
                    }
                    adRenderer.sendAdRequest(adObject, rawRules, entry, false, false);
                }
            }
        }
        return new Pair<>(appLabel, siteLabel);
    }

    /**
     * The provider's formatAdInfo supplies the ad id; toBlock and toReport are passed as they
     * stand.
     */
    public final void reportResults(Set<AdBlockReason> toBlock, Set<AdBlockReason> toReport, Pair<String, String> label) {
        reportSender.reportIncident(adObject, format, adProvider.getSdk(), adProvider.formatAdInfo(adObject), adProvider.getAdUnitId(), listener, toBlock, toReport, label.getFirst(), label.getSecond());
    }
}
