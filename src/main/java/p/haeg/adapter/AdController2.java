/*
 * Tracks one ad shown in a WebView and fills a shared request object, params, with the page
 * location, tag, HTML and creative id, which it reads from the page with injected JavaScript or
 * takes from adData. It then sends that object as impression and ad-request events. WebView
 * callbacks such as onWebPageFinished start the work. Page reads run on the UI thread through
 * ClassChecker, and each step hands its next step to AdLoadManager2 as a BackgroundTask, so each
 * flow is a chain of continuations. Requests built by sendParamsEvent and sendImpressionEvent go
 * to AdLoadManager, or wait in queuedRequests until the tag has loaded and, when the duc flag is
 * on, the user-consumed event has arrived. An advertiser block or an excluded GAM creative id
 * stops sending, and banners are hidden, restored or blanked around refreshes; initialize sets the
 * adData and params that the callbacks rely on.
 */
package p.haeg.adapter;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;
import com.mibefen.sdk.engine.features.rbu.AdReportResultInfo;
import com.mibefen.sdk.engine.features.rbu.ReportByUserReason;
import com.mibefen.sdk.engine.features.samplead.SampleAdDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is public and mutable and is touched from UI-thread JavaScript callbacks and from
 * background tasks, so the flags are AtomicBoolean and several methods copy dispatcher and params
 * into locals before using them.
 */
public class AdController2
    implements WebViewAdCallbacks {

    public final AdFormat adFormat;
    public final boolean reloadAllowed;
    public final Boolean autoRefresh;
    public final AtomicBoolean sendSample;
    /**
     * Set by onTagLoaded. Until it is set, sendParamsEvent queues every request that is not a
     * forced reload.
     */
    public AtomicBoolean dataLoaded;
    public AdType2 callback;
    public AdRequest3 params;
    public Object adView;
    public AdLifecycleListener listener;
    public AdController adData;
    public EventBus eventBus;
    public DataEnricher2 dispatcher;
    /**
     * Subscription on the global dispatcher, made in initialize and removed in release. It routes
     * the user-consumed event to onUserConsumed.
     */
    public EventData<Object> userConsumedListener;
    public JSONObject extras;
    /**
     * Makes the impression branch of onWebPageFinished run once per ad. release clears it, so the
     * next page load after a release starts a new impression.
     */
    public final AtomicBoolean impressionStarted = new AtomicBoolean(false);
    public final long timeoutMs = 150L;
    public final AtomicBoolean clickPending = new AtomicBoolean(false);
    /**
     * Set by queueAdRequest. While it is set, onPageReady leaves the banner running instead of
     * stopping it; resetFlags and release clear it.
     */
    public final AtomicBoolean listRequested = new AtomicBoolean(false);
    /**
     * Makes stopBanner act once. Later calls only run their continuation until resetFlags or
     * release clears this flag.
     */
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Read and set under the htmlCallbacks lock. It is true while a window.getHtml() read is in
     * flight, so concurrent fetchHtmlAndRun calls wait in htmlCallbacks instead of starting a
     * second read.
     */
    public final AtomicBoolean htmlInProgress = new AtomicBoolean(false);
    /**
     * Read and set under the tagCallbacks lock. It is true while a window.getTag() read is in
     * flight.
     */
    public final AtomicBoolean tagInProgress = new AtomicBoolean(false);
    /**
     * Set when the page reports a new tag. The next sendParamsEvent derives the creative id from
     * that tag and clears the flag.
     */
    public final AtomicBoolean tagChanged = new AtomicBoolean(false);
    /**
     * Set once dispatchParams has posted the params. From then on, onJsonReceived writes new
     * extras straight into params.
     */
    public final AtomicBoolean paramsReady = new AtomicBoolean(false);
    /**
     * Changed only through the getAndSet in markDestroyed.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Continuations waiting for the tag read in flight. onTagResult runs them all and clears the
     * list.
     */
    public SafeList<BackgroundTask> tagCallbacks = new SafeList<>();
    public SafeList<BackgroundTask> htmlCallbacks = new SafeList<>();

    /**
     * Requests held back by sendParamsEvent and sendImpressionEvent. flushQueuedRequests sends
     * them in insertion order.
     */
    public SafeList<AdRequest2> queuedRequests = new SafeList<>();
    public AtomicBoolean userConsumed = new AtomicBoolean(false);
    /**
     * Snapshot of the "duc" feature flag, taken in the constructor and again by resetParams. When
     * it is false, requests are never held for the user-consumed event.
     */
    public AtomicBoolean ducEnabled;
    public boolean testMode;
    /**
     * Used as the tag by fetchTagAndRun when neither params nor adData supplies one, which avoids
     * a WebView read.
     */
    public String fallbackId;
    public EventData<JSONObject> revenueListener = null;
    public EventData<HighCpmTracker.HighCpmIncidentInfo> highCpmListener = null;

    public AdController2(@NonNull AdFormat adFormat,
                         @Nullable Object adObject,
                         @NonNull EventBus eventBus,
                         boolean reloadAllowed,
                         boolean sendSample,
                         boolean autoRefresh,
                         @Nullable JSONObject extras) {
        this.adFormat = adFormat;
        adView = adObject;
        this.eventBus = eventBus;
        this.reloadAllowed = reloadAllowed;
        this.sendSample = new AtomicBoolean(sendSample);
        dataLoaded = new AtomicBoolean(false);
        this.autoRefresh = autoRefresh;
        this.extras = extras;
        // This must run before any request is built, because isReadyToLoad dereferences
        // ducEnabled.
        readDucFlag();

        // Both listeners are bound to this instance's bus. release removes the high-CPM one
        // through unregisterHighCpm.
        revenueListener = new EventData<>(AdEvent.ON_REVENUE_EXTRACTED, this::onJsonReceived);
        highCpmListener = new EventData<>(AdEvent.ON_HIGH_CPM_INCIDENT, this::onHighCpm);
        this.eventBus.subscribeBound(revenueListener);
        this.eventBus.subscribeBound(highCpmListener);
    }

    /**
     * Runs on each page load in the ad's WebView. The first call after construction or release
     * starts the impression: a leaf adData (isAdInfoTrackerLeaf) supplies its error message as the
     * tag and goes through the dispatcher gate, and any other adData goes straight to prepareAd.
     * With listeners present, it then either prefetches HTML and tag and reports once the tag is
     * in (reloadAllowed), or reports at once and may queue a bidding sample. It expects adData,
     * and params when the url is non-empty, to be set already, as initialize does.
     */
    @Override
    public void onWebPageFinished(@Nullable WeakReference<WebView> webViewRef, @Nullable String url, boolean hasListeners) {
        // An empty url keeps the location stored earlier.
        if (!TextUtils.isEmpty(url)) {
            params.setLocation(url);
        }
        if (!impressionStarted.get()) {
            impressionStarted.set(true);
            if (adData.isAdInfoTrackerLeaf()) {
                String error = adData.getErrorMessage();
                params.setTag(error);
                dispatchViaGate(webViewRef);
            } else {
                prepareAd(webViewRef);
            }
        }
        if (hasListeners) {
            if (reloadAllowed) {
                // The HTML fetch has an empty continuation and only fills params.html. The tag
                // fetch carries tryReport, so reporting waits for the tag but not for the HTML.
                fetchHtmlAndRun(webViewRef, new BackgroundTask(() -> {
                }));
                fetchTagAndRun(webViewRef,
                               new BackgroundTask(() -> tryReport(webViewRef)));
                // Returning here skips the sample path, so a sample is only sent when
                // reloadAllowed is false.
                return;
            }
            tryReport(webViewRef);
            if (sendSample.get()) {
                AdLoadManager2.getInstance().loadInBackground(new BackgroundTask(() -> maybeSendSample(webViewRef)));
            }
        }
    }

    /**
     * Copies the fields of the incoming params, which may be an enriched copy, into the field
     * params and sends one request built from it. The parameter params shadows the field;
     * this.params is the object that is updated and sent. The method returns without running
     * continuation when a block applies, when blockInfos is empty on the non-bidding path, and on
     * a JSONException. A missing WebView, adData or field params runs the continuation without
     * sending anything.
     */
    public final void sendAdRequest(@Nullable WeakReference<WebView> webViewRef,
                                    @NonNull List<AdCustomData> blockInfos,
                                    boolean forceRefresh,
                                    boolean isBidding,
                                    AdRequest3 params,
                                    @Nullable BackgroundTask continuation) {
        if (isGamBlocked() || isBlocked()) {
            return;
        }
        if (webViewRef == null || webViewRef.get() == null || adData == null || this.params == null) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        // A creative id the adapter already supplied (not blank) wins over the one read from the WebView
        boolean hasCreativeId = false;
        if (adData.isAdInfoTrackerLeaf()) {
            String customId = params.getCustomId();
            int codePoint;
            // Walks code points, not chars, so a surrogate pair counts as one character. Any
            // non-whitespace code point counts as an id: " 42" keeps the supplied id, while "" or
            // "   " falls back to formatAdInfo.
            for (int index = 0; index < customId.length(); index += Character.charCount(codePoint)) {
                codePoint = customId.codePointAt(index);
                if (!Character.isWhitespace(codePoint)) {
                    hasCreativeId = true;
                    break;
                }
            }
        }
        if (hasCreativeId) {
            this.params.setCustomId(params.getCustomId());
        } else {
            this.params.setCustomId(adData.formatAdInfo(webViewRef.get()));
        }
        // Tag, HTML and location always come from the incoming params and overwrite the field's
        // values, even when they are empty.
        this.params.setTag(params.getTag());
        this.params.setHtml(params.getHtml());
        this.params.setLocation(params.getLocation());

        // For a leaf adData, a non-empty HTML is replaced by the tag value. dispatchParams does
        // the same for a non-leaf adData.
        if (adData.isAdInfoTrackerLeaf() && !TextUtils.isEmpty(this.params.getHtml())) {
            this.params.setHtml(this.params.getTag());
        }
        try {
            if (isBidding) {
                // Bidding requests are sent on the field params itself and carry no block info.
                sendParamsEvent(forceRefresh, isBidding, this.params);
            } else {
                if (blockInfos.isEmpty()) {
                    return;
                }
                // Non-bidding requests go out on a copy that keeps the request id and carries only
                // the first block info. The rest of the list is not used.
                AdRequest3 request = new AdRequest3(this.params, this.params.getRequestId());
                request.setBlockInfo(blockInfos.get(0));
                sendParamsEvent(forceRefresh, isBidding, request);
            }

            // Reached only when sending did not throw, so the continuation runs after the request
            // has been queued or held.
            AdLoadManager2.getInstance().loadInBackground(continuation);

        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Replaces params with a copy made by the AdRequest3 copy constructor. Steps that later read
     * the field see the new object; tasks that already hold the old reference keep using it.
     */
    @Override
    public void renewParams() {
        params = new AdRequest3(params);
    }

    /**
     * Stores the payload value as the creative id and marks the data as loaded. If requests are
     * still held for the user-consumed event (isReadyToLoad is true), the queue is kept; otherwise
     * it is flushed now. Together with onUserConsumed, this means that with duc on, whichever of
     * the two events arrives second flushes the queue.
     */
    @Override
    public void onTagLoaded(@NonNull Payload<String> body) {
        if (params != null) {
            params.setCustomId(body.getValue());
        }

        dataLoaded.set(true);
        if (isReadyToLoad()) {
            return;
        }

        flushQueuedRequests();
    }

    @Override
    public void setListener(@NonNull AdLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendJsonEvent(@Nullable JSONObject json) {
        ParamsJsonHandler.INSTANCE.handleEvent(json, params);
    }

    @Override
    public void pushExtras(@Nullable JSONObject json) {
        ParamsJsonHandler.INSTANCE.handleExtras(json, params);
    }

    /**
     * Marks a list request, which keeps onPageReady from stopping the banner, then sends a forced,
     * non-bidding request.
     */
    @Override
    public void queueAdRequest(@Nullable WeakReference<WebView> webViewRef,
                               @NonNull List<AdCustomData> blockInfos,
                               @NonNull BackgroundTask continuation) {
        listRequested.set(true);
        sendAdRequestNow(webViewRef, blockInfos, true, false, continuation);
    }

    /**
     * Entry point of the send chain. It fills the location (fetchMarkup), then the tag
     * (fetchTagAndRun), then calls sendAdRequestWithParams with whatever params object the field
     * holds at that point. Each step runs the next as a BackgroundTask, so the request is sent
     * after this method returns. A blocked ad returns without running continuation.
     */
    @Override
    public void sendAdRequestNow(@Nullable WeakReference<WebView> webViewRef,
                                 @NonNull List<AdCustomData> blockInfos,
                                 boolean forceRefresh,
                                 boolean isBidding,
                                 @Nullable BackgroundTask continuation) {
        if (isGamBlocked() || isBlocked()) {
            return;
        }
        if (webViewRef == null || webViewRef.get() == null) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        // A forced refresh first makes an auto-refreshing banner visible again.
        if (forceRefresh) {
            maybeStartBanner();
        }
        fetchMarkup(webViewRef,
                    new BackgroundTask(() -> fetchTagThenSend(webViewRef, blockInfos, forceRefresh, isBidding, continuation)));
    }

    private void fetchTagThenSend(WeakReference<WebView> webViewRef,
                                  List<AdCustomData> blockInfos,
                                  boolean forceRefresh,
                                  boolean isBidding,
                                  BackgroundTask continuation) {
        fetchTagAndRun(webViewRef,
                       new BackgroundTask(() -> sendWithCurrentParams(webViewRef, blockInfos, forceRefresh, isBidding, continuation)));
    }

    /**
     * Reads the params field when the chain reaches this step rather than when sendAdRequestNow
     * ran, so a replacement made in between by renewParams is the object that gets sent.
     */
    private void sendWithCurrentParams(WeakReference<WebView> webViewRef,
                                       List<AdCustomData> blockInfos,
                                       boolean forceRefresh,
                                       boolean isBidding,
                                       BackgroundTask continuation) {
        sendAdRequestWithParams(webViewRef, blockInfos, forceRefresh, isBidding, params, continuation);
    }

    @Override
    public void onAdPaused() {
        params.refresh();
    }

    /**
     * Forwards only the amznp value from the payload, labelled with the current request id as
     * imp_id, through CrashUploader under the AMZNP type. Any exception, including one from a null
     * params, is logged and dropped.
     */
    @Override
    public void sendAmazonPayload(JSONObject amazonPayload) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("amznp", AdJsonUtils.getValueByKey(amazonPayload, "amznp"));
            payload.put("imp_id", params.getRequestId());
            CrashUploader.report(AdType.AMZNP, payload.toString(), params);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setCallback(AdType2 callback) {
        this.callback = callback;
    }

    /**
     * Uses the url as the tag and tries to report. It is ignored once release has nulled params.
     */
    @Override
    public void onUrlSet(@Nullable WeakReference<WebView> webViewRef, @NonNull String url) {
        if (params != null) {
            params.setTag(url);
            tryReport(webViewRef);
        }
    }

    /**
     * Stops the banner, with no continuation, unless a list request is pending.
     */
    @Override
    public void onPageReady(@Nullable WeakReference<WebView> webViewRef) {
        onBeforeRefresh();
        if (listRequested.get()) {
            return;
        }
        stopBanner(webViewRef, null);
    }

    public void applyIf(HeaderBiddingProperties hbData) {
        if (params != null) {
            params.setHbData(hbData);
        }
    }

    /**
     * dispatcher and params are copied into locals, so both branches use the same pair even if
     * release nulls the fields in between. With a dispatcher, the report is sent on the enriched
     * params inside a guarded callback; without one, it is sent on params as they are.
     */
    @Override
    public void onClickThreshold(ClickThresholdData.ClickThresholdItem item) {
        DataEnricher2 active = dispatcher;
        AdRequest3 reqParams = params;
        if (active != null) {
            active.enrich(reqParams,
                          updated -> safePostClickThreshold(item, updated));
        } else {
            postClickThreshold(item, reqParams);
        }
    }

    /**
     * Same shape as onClickThreshold, but sends a timeout report for the given number of
     * milliseconds.
     */
    @Override
    public void scheduleTimeout(long millis) {
        DataEnricher2 active = dispatcher;
        AdRequest3 reqParams = params;
        if (active != null) {
            active.enrich(reqParams,
                          updated -> safePostTimeout(millis, updated));
        } else {
            postTimeout(millis, reqParams);
        }
    }

    public AdRequest3 getParams() {
        return params;
    }

    public final void postClickThreshold(ClickThresholdData.ClickThresholdItem item, AdRequest3 finalParams) {
        AdLoadManager.getInstance().enqueueRequest(new ClickThresholdReporter(item, finalParams));
    }

    /**
     * The try/catch matters because this runs inside the enricher's callback, where an uncaught
     * exception would propagate into the enricher's code.
     */
    private void safePostClickThreshold(ClickThresholdData.ClickThresholdItem item, AdRequest3 finalParams) {
        try {
            postClickThreshold(item, finalParams);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void postTimeout(long millis, AdRequest3 finalParams) {
        AdLoadManager.getInstance().enqueueRequest(new TimeoutReport(millis, finalParams));
    }

    private void safePostTimeout(long millis, AdRequest3 finalParams) {
        try {
            postTimeout(millis, finalParams);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Ensures params has a tag, then runs continuation in the background. It tries, in order: an
     * existing tag, adData's error message, fallbackId, and finally window.getTag() in the
     * WebView. Only one WebView read runs at a time; while tagInProgress is set, further
     * continuations wait in tagCallbacks and all run when the single result arrives. For example,
     * two calls during one read cause one evaluateJavascript call and two continuations.
     */
    public final void fetchTagAndRun(@Nullable WeakReference<WebView> webViewRef,
                                     @NonNull BackgroundTask continuation) {
        // A null params or a tag that is already present needs no work.
        if (params == null || !TextUtils.isEmpty(params.getTag())) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        String adDataResult = adData != null ? adData.getErrorMessage() : "";
        if (!TextUtils.isEmpty(adDataResult)) {
            params.setTag(adDataResult);
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        if (!TextUtils.isEmpty(fallbackId)) {
            params.setTag(fallbackId);
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        if (webViewRef == null || webViewRef.get() == null || adData == null) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        // The check and the set share the tagCallbacks lock with onTagResult, so a continuation
        // cannot be added after the drain and be left waiting.
        synchronized (tagCallbacks) {
            if (tagInProgress.get()) {
                tagCallbacks.add(continuation);
                return;
            }
            tagInProgress.set(true);
        }
        // evaluateJavascript has to be called on the WebView's UI thread, hence the switch to that
        // thread.
        ClassChecker.runOnUiThread(() -> readTagFromWebView(webViewRef, continuation));
    }

    /**
     * If the WebView has been collected since the check, the call still completes through
     * onTagResult with an empty result. That clears the in-progress flag and runs the waiting
     * continuations.
     */
    private void readTagFromWebView(WeakReference<WebView> webViewRef, BackgroundTask continuation) {
        WebView webView = webViewRef.get();
        if (webView == null) {
            onTagResult(continuation, "");
            return;
        }
        webView.evaluateJavascript(
            "window.getTag();",
            new JsResultCallback<String>(result -> onTagResult(continuation, result))
        );
    }

    /**
     * Expects the script result to be a JSON object with a tag field. A tag that is empty or the
     * text "null" in any case is ignored. A valid tag updates params, sets tagChanged for
     * sendParamsEvent and is passed to setTag. Parse errors are logged and the continuations still
     * run.
     */
    private void onTagResult(BackgroundTask continuation, String result) {
        try {
            if (params != null && !WebViewProvider.isEmptyResult(result)) {
                String tag = new JSONObject(result).optString("tag", "");
                if (!TextUtils.isEmpty(tag) && !tag.equalsIgnoreCase("null")) {
                    params.setTag(tag);
                    tagChanged.set(true);
                    setTag(tag);
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        // The caller's continuation joins the list, so one loop dispatches it together with those
        // queued during the read. Clearing the list and resetting the flag inside the lock lets
        // the next call start a fresh read.
        synchronized (tagCallbacks) {
            tagCallbacks.add(continuation);
            for (int i = 0; i < tagCallbacks.size(); i++) {
                AdLoadManager2.getInstance().loadInBackground(tagCallbacks.get(i));
            }
            tagCallbacks.clear();
            tagInProgress.set(false);
        }
    }

    /**
     * Same single-read pattern as fetchTagAndRun, but for params.html and using window.getHtml().
     * A missing WebView or adData skips the fill before any lock is taken. adData.getPlacement()
     * is consulted inside the lock only when no read is in flight, and a non-empty placement
     * becomes the HTML without a script call.
     */
    public final void fetchHtmlAndRun(@Nullable WeakReference<WebView> webViewRef,
                                      @NonNull BackgroundTask continuation) {
        if (params == null || !TextUtils.isEmpty(params.getHtml()) || webViewRef == null || webViewRef.get() == null || adData == null) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        synchronized (htmlCallbacks) {
            if (htmlInProgress.get()) {
                htmlCallbacks.add(continuation);
                return;
            }
            String adDataResult = adData.getPlacement();
            if (!TextUtils.isEmpty(adDataResult)) {
                params.setHtml(adDataResult);
                AdLoadManager2.getInstance().loadInBackground(continuation);
                return;
            }
            htmlInProgress.set(true);
        }
        ClassChecker.runOnUiThread(() -> readHtmlFromWebView(webViewRef, continuation));
    }

    private void readHtmlFromWebView(WeakReference<WebView> webViewRef, BackgroundTask continuation) {
        WebView webView = webViewRef.get();
        if (webView == null) {
            onHtmlResult(continuation, "");
            return;
        }
        webView.evaluateJavascript(
            "window.getHtml();",
            new JsResultCallback<>(result -> onHtmlResult(continuation, result))
        );
    }

    /**
     * optString without a default returns "" for a missing field, so a result that lacks html sets
     * params.html to empty. Only the literal "null" is skipped.
     */
    private void onHtmlResult(BackgroundTask continuation, String result) {
        try {
            if (!WebViewProvider.isEmptyResult(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String html = jsonObject.optString("html");
                if (params != null && !html.equalsIgnoreCase("null")) {
                    params.setHtml(html);
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        synchronized (htmlCallbacks) {
            htmlCallbacks.add(continuation);
            for (int i = 0; i < htmlCallbacks.size(); i++) {
                AdLoadManager2.getInstance().loadInBackground(htmlCallbacks.get(i));
            }
            htmlCallbacks.clear();
            htmlInProgress.set(false);
        }
    }

    /**
     * Bidding requests skip the HTML fetch and go to sendAdRequest, through the enricher when a
     * dispatcher is set. Non-bidding requests first fill the HTML and then continue in
     * sendWithStoredParams.
     */
    public final void sendAdRequestWithParams(@Nullable WeakReference<WebView> webViewRef,
                                              @NonNull List<AdCustomData> blockInfos,
                                              boolean forceRefresh,
                                              boolean isBidding,
                                              AdRequest3 params,
                                              @Nullable BackgroundTask continuation) {
        if (isBidding) {
            DataEnricher2 active = dispatcher;
            if (active != null) {
                active.enrich(params,
                              updated -> sendAdRequest(webViewRef, blockInfos, forceRefresh, isBidding, updated, continuation));
            } else {
                sendAdRequest(webViewRef, blockInfos, forceRefresh, isBidding, params, continuation);
            }
        } else {
            fetchHtmlAndRun(webViewRef,
                            new BackgroundTask(() -> sendWithStoredParams(params, webViewRef, blockInfos, forceRefresh, isBidding, continuation)));
        }
    }

    /**
     * Copies the HTML just fetched into the field params onto the passed params, which may be a
     * different object, before enriching and sending. The continuation passed on is wrapped in
     * stopAndRefreshIfForced, so on this path the caller's continuation runs only for a forced
     * refresh.
     */
    private void sendWithStoredParams(AdRequest3 params,
                                      @Nullable WeakReference<WebView> webViewRef,
                                      @NonNull List<AdCustomData> blockInfos,
                                      boolean forceRefresh,
                                      boolean isBidding,
                                      @Nullable BackgroundTask continuation) {
        if (this.params != null) {
            params.setHtml(this.params.getHtml());
        }
        DataEnricher2 active = dispatcher;
        if (active != null) {
            active.enrich(params,
                          updated -> sendAdRequest(webViewRef,
                                                   blockInfos,
                                                   forceRefresh,
                                                   isBidding,
                                                   updated,
                                                   new BackgroundTask(() -> stopAndRefreshIfForced(forceRefresh, webViewRef, continuation))));
        } else {
            sendAdRequest(webViewRef,
                          blockInfos,
                          forceRefresh,
                          isBidding,
                          params,
                          new BackgroundTask(() -> stopAndRefreshIfForced(forceRefresh, webViewRef, continuation)));
        }
    }

    /**
     * On a forced refresh, the banner is stopped, with continuation run when the stop finishes,
     * and then hidden through startBannerRefresh. For banners the stop finishes later on the UI
     * thread, so the hide is posted before the stop completes.
     */
    private void stopAndRefreshIfForced(boolean forceRefresh,
                                        WeakReference<WebView> webViewRef,
                                        BackgroundTask continuation) {
        if (forceRefresh) {
            stopBanner(webViewRef, continuation);
            startBannerRefresh();
        }
    }

    /**
     * Fills params.location from window.location.href unless a location is already stored or the
     * WebView is gone. params must be non-null here.
     */
    public final void fetchMarkup(@Nullable WeakReference<WebView> webViewRef, @NonNull BackgroundTask continuation) {
        if (webViewRef == null || webViewRef.get() == null || !TextUtils.isEmpty(params.getLocation())) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        ClassChecker.runOnUiThread(() -> readUrlFromWebView(webViewRef, continuation));
    }

    private void readUrlFromWebView(WeakReference<WebView> webViewRef, BackgroundTask continuation) {
        webViewRef.get().evaluateJavascript(
            "window.location.href",
            new JsResultCallback<>(url -> applyUrlAndRun(continuation, webViewRef, url))
        );
    }


    /**
     * An empty script result falls back to WebView.getUrl(). After release, params is null and
     * only the continuation runs.
     */
    private void applyUrlAndRun(BackgroundTask continuation, WeakReference<WebView> webViewRef, String pageUrl) {
        if (params == null) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            params.setLocation(pageUrl);
        } else {
            params.setLocation(webViewRef.get().getUrl());
        }
        AdLoadManager2.getInstance().loadInBackground(continuation);
    }

    /**
     * Reports only when adData is loaded, cannot already handle these params, and the format is
     * supported. The report itself is a background fetch of HTML and tag with empty continuations,
     * so its effect is to fill params and, for a new tag, to call setTag.
     */
    public final void tryReport(@Nullable WeakReference<WebView> webViewRef) {
        if (webViewRef == null || webViewRef.get() == null) {
            return;
        }
        if (params == null
            || adData == null
            || adData.canHandle(params)
            || !adData.isLoaded()
            || !ClassChecker.isFormatSupported(adFormat)) {
            return;
        }
        AdLoadManager2.getInstance().loadInBackground(new BackgroundTask(() -> fetchHtmlAndTag(webViewRef)));
    }

    private void fetchHtmlAndTag(WeakReference<WebView> webViewRef) {
        fetchHtmlAndRun(webViewRef, new BackgroundTask(() -> {
        }));
        fetchTagAndRun(webViewRef, new BackgroundTask(() -> {
        }));
    }

    /**
     * Shows a banner that startBannerRefresh hid, and acts only for auto-refreshing banners.
     * autoRefresh is a Boolean assigned from a primitive in the constructor, so unboxing it cannot
     * hit null.
     */
    public void maybeStartBanner() {
        if (adFormat == AdFormat.BANNER && autoRefresh) {
            ClassChecker.runOnUiThread(this::restoreAdView);
        }
    }

    /**
     * When the sample handler accepts the current params, sends a bidding request with no block
     * info and no continuation. The response callback built in sendParamsEvent then saves the
     * sample.
     */
    private void maybeSendSample(@Nullable WeakReference<WebView> webViewRef) {
        SampleAdDataHandler sampleAdDataHandler = SampleAdDataHandler.getInstance();
        if (sampleAdDataHandler.shouldSendSample(params)) {
            sendAdRequestNow(webViewRef, new ArrayList<>(), false, true, null);
        }
    }

    /**
     * The first call in a cycle notifies listener.onStop. It then either resets adData for
     * non-banner formats or, for banners, replaces the page with a blank one on the UI thread;
     * each of these paths ends by running continuation. Later calls only run continuation until
     * resetFlags or release clears stopRequested.
     */
    public final void stopBanner(@Nullable WeakReference<WebView> webViewRef,
                                 @Nullable BackgroundTask continuation) {
        if (stopRequested.get()) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        stopRequested.set(true);
        if (listener != null) {
            listener.onStop();
        }
        if (adFormat != AdFormat.BANNER) {
            if (adData != null) {
                adData.reset();
            }
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        if (webViewRef == null || webViewRef.get() == null) {
            AdLoadManager2.getInstance().loadInBackground(continuation);
            return;
        }
        ClassChecker.runOnUiThread(
            () -> loadBlankIfAvailable(webViewRef, continuation)
        );
    }

    /**
     * Rechecks the weak reference on the UI thread, because the WebView may have been collected
     * after stopBanner checked it.
     */
    private void loadBlankIfAvailable(WeakReference<WebView> webViewRef, BackgroundTask continuation) {
        if (webViewRef != null && webViewRef.get() != null) {
            loadBlankAndRun(webViewRef, continuation);
            return;
        }
        AdLoadManager2.getInstance().loadInBackground(continuation);
    }

    /**
     * True only for GAM-mediated ads whose current creative id is in the configured exclusion
     * list. If adData, the configuration or params is missing, the ad counts as not blocked.
     */
    public boolean isGamBlocked() {
        if (adData != null
            && adData.getSdkType() == AdSdk.GAM
            && MibeFenInternal.INSTANCE.getSdkConfiguration() != null
            && params != null
            && MibeFenInternal.INSTANCE.getSdkConfiguration().getExcludedCreativeIds().contains(params.getCustomId())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the advertiser-blocked flag of adData's filter data. Missing filter data counts as
     * not blocked.
     */
    public boolean isBlocked() {
        AdFilterData adFilterData;
        if (adData != null) {
            adFilterData = adData.getAdInfoHolder();
            if (adFilterData != null) {
                return adFilterData.isAdvertiserBlocked();
            }
        }
        return false;
    }

    public void setAdData(@NonNull AdController adLoadChecker) {
        adData = adLoadChecker;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setFallbackId(String fallbackId) {
        this.fallbackId = fallbackId;
    }

    public void readDucFlag() {
        ducEnabled = new AtomicBoolean(AHConfig.INSTANCE.getFeatureFlags().isEnabled("duc"));
    }

    /**
     * Returns the previous value, so only the first caller sees false. For example, two calls
     * return false and then true.
     */
    public boolean markDestroyed() {
        return destroyed.getAndSet(true);
    }

    /**
     * Fills params from the controller state. It then stops for an excluded GAM creative, reports
     * a blocked advertiser when the advf option is on, or otherwise schedules dispatchParams.
     * params must be set when isBlocked is true.
     */
    public final void prepareAd(@Nullable WeakReference<WebView> webViewRef) {
        applyParams();
        if (isGamBlocked()) {
            return;
        }
        if (isBlocked()) {
            if (AHConfig.INSTANCE.getCacheStore().isAdvfEnabled() && adData != null) {
                params.setAdMetadata(adData.getAdInfoHolder());
                BlockedAdReport event = new BlockedAdReport(params, null, null);
                AdLoadManager.getInstance().enqueueRequest(event);
            }
            return;
        }
        scheduleTagRead(webViewRef);
    }

    /**
     * Copies the field into a local so a concurrent release cannot null it partway through.
     * testMode is written as the bidding-extraction flag, and the stored extras are applied here,
     * before paramsReady is set.
     */
    public final void applyParams() {
        AdRequest3 localParams = params;
        if (localParams != null) {
            localParams.setAdFormatCategory(callback);
            localParams.setAdFormat(adFormat);
            localParams.setPairedAdFormat(adFormat);
            localParams.setExtraData(extras);
            AdController localAdData = adData;
            if (localAdData != null) {
                localParams.setQueryId(localAdData.getBidToken());
                localParams.setFormatInfo(localAdData.getAdState());
                localParams.setMediationSdk(localAdData.getSdkType());
                localParams.setBiddingId(localAdData.getAdId());
                localParams.setBiddingExtraction(testMode);
                localParams.setAdNetwork(localAdData.getSdk());
            }
        }
    }


    /**
     * Does nothing without a live WebView or params. Otherwise it runs dispatchParams in the
     * background.
     */
    public final void scheduleTagRead(@Nullable WeakReference<WebView> webViewRef) {
        if (webViewRef == null || webViewRef.get() == null || params == null) {
            return;
        }
        AdLoadManager2.getInstance().loadInBackground(new BackgroundTask(() -> dispatchParams(webViewRef)));
    }

    /**
     * With a dispatcher, only the creative id and tag of the enriched copy are copied back into
     * the field params before prepareAd runs. Without a dispatcher, prepareAd runs directly.
     */
    public final void dispatchViaGate(@Nullable WeakReference<WebView> webViewRef) {
        DataEnricher2 active = dispatcher;
        if (active == null) {
            prepareAd(webViewRef);
            return;
        }
        active.enrich(params,
                      updated -> refreshParams(webViewRef, updated));
    }

    /**
     * For a non-leaf adData, the creative id comes from the WebView and a non-empty HTML is
     * replaced by the tag. The method then posts ON_PARAMS_READY, sends or queues the impression
     * event, and only after that sets paramsReady. A JSONException from the impression event
     * leaves paramsReady unset.
     */
    private void dispatchParams(@Nullable WeakReference<WebView> webViewRef) {
        try {
            if (webViewRef == null
                || webViewRef.get() == null
                || adData == null) {
                return;
            }
            if (!adData.isAdInfoTrackerLeaf()) {
                params.setCustomId(adData.formatAdInfo(webViewRef.get()));
                if (!TextUtils.isEmpty(params.getHtml())) {
                    params.setHtml(params.getTag());
                }
            }
            eventBus.post(AdEvent.ON_PARAMS_READY, params);
            sendImpressionEvent(params);
            paramsReady.set(true);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Passes the tag to adData as metadata and, if that yields filter data, publishes it on the
     * bus. It does nothing after release.
     */
    public final void setTag(@NonNull String tag) {
        if (adData != null) {
            adData.setMetadata(tag);
            AdFilterData adFilterData = adData.getAdInfoHolder();
            if (eventBus != null && adFilterData != null) {
                eventBus.post(AdEvent.ON_AD_FILTER_DATA_EXTRACTED, adFilterData);
            }
        }
    }

    /**
     * Only refreshes the duc flag snapshot; params is left unchanged.
     */
    public void resetParams() {
        readDucFlag();
    }

    /**
     * Leaves impressionStarted, tagChanged and the queue untouched; release clears these as well.
     */
    @Override
    public void resetFlags() {
        clickPending.set(false);
        listRequested.set(false);
        stopRequested.set(false);
    }

    /**
     * Empty hook called by onPageReady and onAdStart; subclasses can override it.
     */
    public void onBeforeRefresh() {
    }

    /**
     * Hides the banner container on the UI thread without removing it. maybeStartBanner shows it
     * again only while it is still INVISIBLE.
     */
    public void startBannerRefresh() {
        if (adFormat != AdFormat.BANNER) {
            return;
        }
        ClassChecker.runOnUiThread(this::hideAdView);
    }

    public void onAdStart() {
        onBeforeRefresh();
        maybeStartBanner();
    }

    /**
     * A null json throws inside the try and is logged.
     */
    @Override
    public void onJsTestEvent(JSONObject json) {
        try {
            CrashUploader.report(AdType.JS_TEST_EVENT, json.toString(), params);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Unlike onJsTestEvent, exceptions from the upload are not caught here.
     */
    @Override
    public void onTagDebugEvent(JSONObject json) {
        if (json != null) {
            CrashUploader.report(AdType.TAG_DEBUG, json.toString(), params);
        }
    }

    /**
     * When params has no HTML yet, the data is posted only after fetchHtmlAndRun has tried to fill
     * it, so the event follows the HTML fill. params must be set here.
     */
    @Override
    public void onExpandableData(@Nullable WeakReference<WebView> webViewRef, JSONObject data) {
        if (eventBus != null && data != null) {
            if (TextUtils.isEmpty(params.getHtml())) {
                fetchHtmlAndRun(webViewRef,
                                new BackgroundTask(() -> dispatchExpandableData(data)));
            } else {
                eventBus.post(AdEvent.ON_EXPANDABLE_BANNER_DATA_READY, data);
            }
        }
    }

    /**
     * Returns Unit because it is passed to EventData as a Kotlin function reference. Failures are
     * logged, so the bus callback does not throw.
     */
    public Unit onHighCpm(HighCpmTracker.HighCpmIncidentInfo incidentInfo) {
        try {
            HighCpmReport event = new HighCpmReport(incidentInfo, params);
            AdLoadManager.getInstance().enqueueRequest(event);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Enqueues every held request in insertion order and then empties the list.
     */
    public void flushQueuedRequests() {
        queuedRequests.size();
        for (int i = 0; i < queuedRequests.size(); i++) {
            AdLoadManager.getInstance().enqueueRequest(queuedRequests.get(i));
        }
        queuedRequests.clear();
    }

    /**
     * Keeps the latest extras in the field, where applyParams picks them up. Once paramsReady is
     * set, applyParams has already run for this impression, so changes are written into params
     * directly.
     */
    public Unit onJsonReceived(JSONObject object) {
        try {
            final JSONObject newExtras = object;
            extras = newExtras;
            if (params != null && paramsReady.get()) {
                params.setExtraData(newExtras);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return Unit.INSTANCE;
    }

    private void dispatchExpandableData(JSONObject data) {
        eventBus.post(AdEvent.ON_EXPANDABLE_BANNER_DATA_READY, data);
    }

    /**
     * @return true while requests are held back until the user-consumed event arrives
     */
    public boolean isReadyToLoad() {
        // For example, duc on with no user-consumed event yet gives true and requests are held;
        // duc off gives false whatever userConsumed holds.
        return ducEnabled.get() && !userConsumed.get();
    }

    /**
     * Sends a report-by-user request on a copy of params that keeps the request id, using the
     * reason's wire value as the category; the last argument is false only for a
     * WebViewAdPresenter. A result that carries an error is uploaded as an RBU report instead, and
     * a missing params is uploaded as a diagnostic message.
     */
    public void reportByUser(@NonNull AdReportResultInfo info) {
        if (params == null) {
            CrashUploader.upload(AdType.RBU, "RBU", "executeReportByUser null params");
            return;
        }
        ReportByUserReason reportByUserReason = info.getReason();
        if (info.getError() == null) {
            String categoryId = reportByUserReason.getWireValue();
            AdRequest3 copiedParams = new AdRequest3(params, params.getRequestId());
            AdLoadManager.getInstance().enqueueRequest(new RbuReportRequest(copiedParams, categoryId, null, !(this instanceof WebViewAdPresenter)));
        } else {
            CrashUploader.report(AdType.RBU, info.toString(), params);
        }
    }

    /**
     * Flushes only if the tag has already loaded; otherwise onTagLoaded flushes when the tag
     * arrives.
     */
    public Unit onUserConsumed(@Nullable Object object) {
        userConsumed.set(true);
        if (dataLoaded.get()) {
            flushQueuedRequests();
        }
        return Unit.INSTANCE;
    }

    /**
     * Nulling the listener makes repeated calls do nothing.
     */
    public final void unregisterHighCpm() {
        if (eventBus != null && highCpmListener != null) {
            eventBus.unsubscribeBound(highCpmListener);
            highCpmListener = null;
        }
    }

    /**
     * Binds the controller to an ad unit: creates a new params for adUnitId and the adData's SDK,
     * stores callback and dispatcher, and subscribes to the global user-consumed event. The
     * WebView callbacks use adData and params without null checks, so this has to run first.
     */
    public void initialize(@NonNull String adUnitId,
                           @NonNull AdController filter,
                           @Nullable AdType2 callback,
                           DataEnricher2 dispatcher) {
        setAdData(filter);
        params = new AdRequest3(adUnitId, filter.getSdk());
        params.setPairedAdFormat(adFormat);
        params.setMediationSdk(filter.getSdkType());
        this.callback = callback;
        this.dispatcher = dispatcher;
        userConsumedListener = new EventData<>(AdEvent.APP_ON_USER_CONSUMED, this::onUserConsumed);
        MibeFenInternal.INSTANCE.getDispatcher().subscribeBound(userConsumedListener);
        // With a reload pending, an auto-refreshing banner hidden earlier is made visible.
        if (MibeFenInternal.INSTANCE.isReloadPending()) {
            maybeStartBanner();
        }
    }

    private void refreshParams(@Nullable WeakReference<WebView> webViewRef, AdRequest3 updatedParams) {
        params.setCustomId(updatedParams.getCustomId());
        params.setTag(updatedParams.getTag());
        prepareAd(webViewRef);
    }

    private void hideAdView() {
        if (adData != null && adData.getContainer() != null) {
            adData.getContainer().setVisibility(View.INVISIBLE);
        }
    }

    private void restoreAdView() {
        if (adData != null
            && adData.getContainer() != null
            && adData.getContainer().getVisibility() == View.INVISIBLE) {
            adData.getContainer().setVisibility(View.VISIBLE);
        }
    }

    public void applyBooleanFlag(boolean bidding) {
        if (params != null) {
            params.setBidding(bidding);
        }
    }

    /**
     * Replaces the ad page with an empty document at about:blank and then runs continuation. The
     * blank page defines AFMA_updateActiveView as a function returning null, so a later script
     * call to that name finds it defined. Expects a live WebView and the UI thread.
     */
    public void loadBlankAndRun(WeakReference<WebView> webViewRef,
                                BackgroundTask continuation) {
        WebView webView = webViewRef.get();
        webView.loadDataWithBaseURL("about:blank",
                                    "<!doctype HTML>" +
                                        "<html>" +
                                        "<head>" +
                                        "<script>" +
                                        "function AFMA_updateActiveView() { return null; }" +
                                        "</script>" +
                                        "</head>" +
                                        "<body></body>" +
                                        "</html>",
                                    "text/html",
                                    "UTF-8",
                                    null);
        AdLoadManager2.getInstance().loadInBackground(continuation);
    }

    /**
     * Requests still queued are sent first unless they are held for the user-consumed event; held
     * ones are dropped by the final clear. The method then clears the per-ad flags, drops its
     * references and unsubscribes the user-consumed and high-CPM listeners. Callbacks that arrive
     * later see params and adData as null.
     */
    @Override
    public void release() {
        if (queuedRequests.size() > 0 && !isReadyToLoad()) {
            flushQueuedRequests();
        }
        tagChanged.set(false);
        stopRequested.set(false);
        adView = null;
        listener = null;
        adData = null;
        clickPending.set(false);
        listRequested.set(false);
        params = null;
        dispatcher = null;
        impressionStarted.set(false);
        MibeFenInternal.INSTANCE.getDispatcher().unsubscribeBound(userConsumedListener);
        userConsumedListener = null;
        unregisterHighCpm();
        if (eventBus != null) {
            eventBus = null;
        }
        queuedRequests.clear();
    }

    /**
     * Marks the params' paired format as SUCCESS_IMPRESSION in the pending-ads registry and, in
     * debug mode, logs the request's identifiers. Every field read tolerates a null params.
     */
    public void logNewAdResponse(AdRequest3 params) {
        AdFormat adFormat = params != null ?
            params.getPairedAdFormat() :
            null;
        if (adFormat != null) {
            AdUnitRegistry.INSTANCE.getPendingAds().put(adFormat, AdFormatStatus.SUCCESS_IMPRESSION);
        }
        if (MibeFenInternal.INSTANCE.isDebugEnabled()) {
            ErrorLogger.log(
                "New Ad Response Monitored - " + "\n " +
                    "Impression UUID: " + (params != null ? params.getRequestId() : "") + "\n " +
                    "AdNetwork: " + (params != null ? params.getAdNetwork() : "") + "\n " +
                    "AdFormat: " + (adFormat != null ? adFormat : "") + "\n " +
                    "AdUnitId: " + (params != null ? params.getAdUnitId() : "") + "\n " +
                    "CreativeId: " + (params != null ? params.getCustomId() : "") + "\n " +
                    "AdView Object HashCode: " + (adView != null ? adView.hashCode() : ""));
        }
    }

    /**
     * Builds the request task and decides whether it goes out now or waits. A changed tag first
     * replaces the creative id with one derived from the tag by the registry's rules. Held
     * requests (isReadyToLoad) always queue; otherwise only an unforced request sent before
     * onTagLoaded queues. For example, with duc off and the tag not loaded, forceReload true
     * enqueues at once, while false waits for onTagLoaded.
     */
    public final void sendParamsEvent(boolean forceReload,
                                      boolean isBidding,
                                      AdRequest3 request) throws JSONException {
        if (request.getAdFormat() == null) {
            request.setAdFormat(adFormat);
        }
        if (tagChanged.get()) {
            var creativeId = WebViewProvider.extractCreativeId(request.getTag(),
                                                               AdRegistry.getInstance()
                                                                   .getCreativeIdRules());
            request.setCustomId(creativeId);
            tagChanged.set(false);
        }
        if (adData != null) {
            request.setAdMetadata(adData.getAdInfoHolder());
        }
        // The third argument is false only for a WebViewAdPresenter. The response callback saves a
        // sample for bidding requests.
        SampleRequestTask creation = new SampleRequestTask(forceReload,
                                                           isBidding,
                                                           !(this instanceof WebViewAdPresenter),
                                                           request,
                                                           ServerResponse.class,
                                                           (AdResult2 requestInfo, String body, ServerResponse result) ->
                                                               saveSample(isBidding, request, requestInfo, body, result));
        if (isReadyToLoad()) {
            queuedRequests.add(creation);
            return;
        }
        if (!dataLoaded.get() && !forceReload) {
            queuedRequests.add(creation);
            return;
        }
        AdLoadManager.getInstance().enqueueRequest(creation);
    }

    private static void saveSample(boolean isBidding,
                                   AdRequest3 params,
                                   AdResult2 requestInfo,
                                   String body,
                                   ServerResponse result) {
        if (isBidding) {
            SampleAdDataHandler.getInstance().saveOrUpdateSample(params);
        }
    }

    /**
     * Uses the same hold rule as sendParamsEvent but ignores dataLoaded. logNewAdResponse runs
     * only on the immediate path; an event queued here is later sent by flushQueuedRequests
     * without that log.
     */
    public final void sendImpressionEvent(AdRequest3 params) throws JSONException {
        if (adData != null) {
            params.setAdMetadata(adData.getAdInfoHolder());
        }
        ParamsReadyEvent event = new ParamsReadyEvent(params,
                                                      ServerResponse.class,
                                                      (AdResult2 requestInfo, String body, ServerResponse result) -> {
                                                      });
        if (isReadyToLoad()) {
            queuedRequests.add(event);
        } else {
            logNewAdResponse(params);
            AdLoadManager.getInstance().enqueueRequest(event);
        }
    }
}
