/*
 * Tracks one ad WebView and drives script injection into it for an ad of a given format. A view
 * arrives through attachView, shouldHandleView, handleChildView or bindAdData, and attachWebView
 * records it. Retry-enabled bridges first poll the DOM until it has content; then injectScript
 * runs the configured script on the main thread and hands the result to the JS bridge. Responses
 * posted through postResponse are parsed, then scheduleLoad opens a message-port channel or polls
 * window.getEntries. The atomic flags active, destroyed and busy gate each step, and futures
 * collects executor tasks so that reset and destroy can cancel them.
 */
package p.haeg.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;

public class WebViewBridge {

    public final AdFormat adFormat;
    /**
     * Takes the constructor's isFullScreen flag. When true, DOM polling runs before injection and
     * the two-second fallback in scheduleLoad may start polling.
     */
    public final boolean retryEnabled;
    public String pageUrl;
    public EventBus adListenerSlot;

    public WebView webView;
    public AdWebViewListener jsBridge;
    public AdController adData;
    public WebViewTagExtractor tagTracker;

    /**
     * Set by changeView when the tracked view is replaced. While set, the next injectScript call
     * is skipped.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Every task scheduled here is added to futures. Once destroy or onAdClosed shuts the pool
     * down, the schedule methods return without adding anything.
     */
    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);
    public final List<Future<?>> futures = new ArrayList<>();
    public ScheduledFuture<?> timeoutTask;
    /**
     * Set once a response is handled. It blocks further injections until reset or a view change
     * clears it.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Counts attempts to create a message channel that returned fewer than two ports. It allows at
     * most 5 retries, 100 ms apart, and closePorts sets it back to 0.
     */
    public int retryCount = 0;
    public final AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Indexes into DelayConfig.pollDelays and DelayConfig.checkDelays. reset sets both back to 0.
     */
    public int pollIndex = 0;
    public int retryIndex = 0;

    /**
     * Starts true. destroy and onAdClosed clear it and reset sets it again; entry points and
     * checks return early while it is false.
     */
    public final AtomicBoolean active = new AtomicBoolean(true);

    public WebMessagePort firstPort;
    public WebMessagePort secondPort;
    public WebViewClientHolder clientHandler;

    public HierarchyChangeDelegate hierarchyCallback;
    public final ViewGroup.OnHierarchyChangeListener childListener = new HierarchyListener(this);
    public final WebViewEventCallback bridgeCallback = new BridgeCallback(this);

    public WebViewBridge(@NonNull AdWebViewListener jsBridge, @NonNull AdFormat adFormat, @NonNull EventBus adListenerSlot, CoroutineScope coroutineScopeHolder, boolean isFullScreen) {
        this.jsBridge = jsBridge;
        this.adFormat = adFormat;
        this.retryEnabled = isFullScreen;
        this.tagTracker = new WebViewTagExtractor(coroutineScopeHolder);
    }

    public void markReady() {
        ready.set(true);
    }

    public void trackTag() {
        tagTracker.registerTagCallback(this::onTagReceived);
    }

    /**
     * True only for retry-enabled bridges that have not handled a response yet. The two-second
     * fallback in scheduleLoad uses it.
     */
    public boolean canUseBridge() {
        return !busy.get() && retryEnabled;
    }

    public boolean shouldHandleView(@NonNull WebView nativeView) {
        if (active.get() && !TextUtils.isEmpty(pageUrl)) {
            return attachWebView(nativeView);
        }
        return false;
    }

    /**
     * Looks for a WebView inside the added child. A pageUrl is required because injectScript
     * builds its script from it.
     */
    public boolean handleChildView(@Nullable View view) {
        if (view != null && active.get() && !TextUtils.isEmpty(pageUrl)) {
            return attachWebView(WebViewProvider.findWebView(view));
        }
        return false;
    }

    /**
     * Returns Unit because it is registered as a Kotlin function callback. URLs in the tag that
     * match the registry's patterns are reported only while ad data is bound.
     */
    private Unit onTagReceived(String tag) {
        if (jsBridge != null && !TextUtils.isEmpty(tag)) {
            jsBridge.onTag(tag);
            Set<String> locations = WebViewProvider.extractUrls(tag, AdRegistry.getInstance().getPatterns());
            if (adData != null) {
                jsBridge.reportUrls(new WeakReference<>(webView), adData.isLoaded(), locations);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns true when the tracked view is set or replaced. Example: while tracking view A,
     * passing B posts a non-forced client release, sets destroyed, clears busy and tracks B.
     * Passing A again returns false and schedules nothing.
     */
    public final boolean changeView(@Nullable WebView nativeView) {
        if (nativeView == null) {
            return false;
        }
        if (webView == null) {
            webView = nativeView;
            return true;
        } else if (!webView.equals(nativeView)) {
            postReset(false);
            destroyed.set(true);
            busy.set(false);
            webView = nativeView;
            return true;
        }
        return false;
    }

    public final void applyUserAgent(@Nullable WebView nativeView) {
        if (AdConfigHolder.INSTANCE.isUserAgentCollectionEnabled() && nativeView != null) {
            AdConfigHolder.INSTANCE.setUserAgent(nativeView.getSettings().getUserAgentString());
        }
    }

    /**
     * With retries enabled, the first DOM check waits nextRetryDelay() ms; otherwise injection is
     * posted at once.
     */
    public final boolean attachWebView(WebView nativeView) {
        if (changeView(nativeView)) {
            if (retryEnabled) {
                scheduleDelayed(nativeView, 0, nextRetryDelay());
            } else {
                postCheck(nativeView);
            }
            return true;
        }
        return false;
    }

    /**
     * injectScript reads the tracked webView field, not this argument.
     */
    public final void postCheck(@NonNull WebView nativeView) {
        ClassChecker.runOnMain(this::injectScript);
    }

    public final void scheduleCheck() {
        if (executor.isShutdown()) {
            return;
        }

        ScheduledFuture<?> future = executor.schedule(this::postRetry, 0L, TimeUnit.MILLISECONDS);
        futures.add(future);
    }

    public final void scheduleDelayed(@NonNull WebView nativeView, int runCount, int delayMs) {
        // Only runCount values 0 through 20 are scheduled, so a view whose DOM stays empty gets at
        // most 21 checks.
        if (nativeView == null || runCount > 20L || executor.isShutdown()) return;

        ScheduledFuture<?> future = executor.schedule(() -> postDelayedCheck(nativeView, runCount), delayMs, TimeUnit.MILLISECONDS);
        futures.add(future);
    }

    private void verifyDom(WebView nativeView, int runCount) {
        if (active.get() && nativeView != null && nativeView.equals(webView)) {
            // A check on the tracked view ends the one-shot skip that changeView set.
            destroyed.set(false);
        }
        if (active.get() && nativeView != null && !destroyed.get()) {
            // The script evaluates to "true" when head or body has child nodes. In that case
            // injection is posted; otherwise the next check is scheduled with runCount + 1.
            String script = "(document.head && document.head.childNodes.length > 0 || document.body && document.body.childNodes.length > 0)";
            nativeView.evaluateJavascript(script, new JsValueCallback<>(object -> {
                if (object != null && object.equalsIgnoreCase("true")) {
                    postCheck(nativeView);
                } else {
                    scheduleDelayed(nativeView, runCount + 1, nextRetryDelay());
                }
            }));
        }
    }

    /**
     * Each call advances retryIndex, and indices past the end reuse the last entry. Example: with
     * three delays, calls one to four use indices 0, 1, 2, 2.
     */
    public final int nextRetryDelay() {
        int index = Math.min(retryIndex, DelayConfig.checkDelays.length - 1);
        retryIndex++;
        return DelayConfig.checkDelays[index];
    }

    public final long nextPollDelay() {
        // The division is on integers, so each block of 20 calls uses one entry. pollIndex 0 to 19
        // uses pollDelays[0], 20 to 39 uses pollDelays[1], and later blocks clamp at the last
        // entry.
        int tier = Double.valueOf(Math.floor(pollIndex++ / 20L)).intValue();
        int index = Math.min(tier, DelayConfig.pollDelays.length - 1);
        return DelayConfig.pollDelays[index];
    }

    public final void scheduleDelayedCheck(long delayMs) {
        if (executor.isShutdown()) {
            return;
        }

        ScheduledFuture<?> future = executor.schedule(this::postRefresh, delayMs, TimeUnit.MILLISECONDS);
        futures.add(future);
    }

    /**
     * Runs on the main thread through postResponse. It acts only while a view is tracked, active
     * is true, destroyed is false and a JS bridge is set. It sets busy, records the user agent,
     * and reports the response's tag, location and entries.
     */
    public final void handleResponse(@Nullable String response) {
        try {
            if (webView != null && active.get() && !destroyed.get() && jsBridge != null) {
                busy.set(true);

                AdLoadManager2.getInstance().loadInBackground(new AdTask(this::notifyClientReady));
                applyUserAgent(webView);

                // A missing response and the literal text "null" are both reported as a null
                // initial location.
                if (response != null && !response.equalsIgnoreCase("null")) {
                    JSONObject json = new JSONObject(response);
                    JSONObject tag = json.optJSONObject("tag");
                    if (tag != null) {
                        String tagStr = tag.optString("tag");
                        if (!TextUtils.isEmpty(tagStr) && !"null".equalsIgnoreCase(tagStr)) {
                            tagTracker.setWebView(new WeakReference<>(webView), tagStr);
                        }
                    }

                    // An absent location is reported as an empty string, not null.
                    String location = json.optString("location", "");
                    jsBridge.onLocation(new WeakReference<>(webView), location, true);

                    JSONArray entries = json.optJSONArray("entries");
                    if (entries != null) {
                        AdLoadManager2.getInstance().loadInBackground(new AdTask(() -> {
                            try {
                                reportArray(entries);
                            } catch (JSONException e) {
                                ErrorReporter.report(e);
                            }
                        }));
                    }
                } else {
                    jsBridge.onLocation(new WeakReference<>(webView), null, true);
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } finally {
            // Runs even when the guard failed or the JSON could not be parsed, so loading
            // continues for any tracked view.
            scheduleLoad();
        }
    }

    private void reportArray(JSONArray array) throws JSONException {
        if (jsBridge != null && adData != null) {
            jsBridge.reportEntries(new WeakReference<>(webView), adData.isLoaded(), array);
        }
    }

    /**
     * Callback for window.getEntries(). A non-blank result is reported on a background task, and
     * the next poll is always scheduled. The chain ends when fetchEntries' guard fails or the
     * executor is shut down.
     */
    private void handleLocation(String location) {
        if (!WebViewProvider.isBlank(location) && active.get()) {
            AdLoadManager2.getInstance().loadInBackground(new AdTask(() -> reportLocation(location)));
        }
        scheduleDelayedCheck(nextPollDelay());
    }

    private void reportSet(Set set) {
        if (jsBridge != null && adData != null) {
            jsBridge.reportUrls(new WeakReference<>(webView), adData.isLoaded(), set);
        }
    }

    public boolean reportLocations(@NonNull Set<String> locations) {
        if (jsBridge != null && adData != null) {
            return jsBridge.reportUrls(new WeakReference<>(webView), adData.isLoaded(), locations);
        }

        return false;
    }

    /**
     * First reports a null location with the flag false, then reports the value as a one-element
     * set on another background task.
     */
    private void reportLocation(String location) {
        if (location != null && active.get() && webView != null && jsBridge != null) {
            jsBridge.onLocation(new WeakReference<>(webView), null, false);
            HashSet<String> value = new HashSet<>();
            value.add(location);
            AdLoadManager2.getInstance().loadInBackground(new AdTask(() -> reportSet(value)));
        }
    }

    private void sendMessage(String data) throws JSONException {
        if (jsBridge != null && adData != null) {
            jsBridge.reportMessage(new WeakReference<>(webView), adData.isLoaded(), data);
        }
    }

    /**
     * Calls onWebViewClassified when no ad data is bound or the type is null, MRAID or UNKNOWN.
     * Other types make no call.
     */
    public final void notifyAdType() {
        if (adData != null) {
            AdDataType type = adData.getDataType();
            if (type == null) {
                jsBridge.onWebViewClassified(new WeakReference<>(webView));
                return;
            }
            switch (type) {
                case MRAID:
                    jsBridge.onWebViewClassified(new WeakReference<>(webView));
                    break;
                case UNKNOWN:
                    jsBridge.onWebViewClassified(new WeakReference<>(webView));
                    break;
            }
        } else {
            jsBridge.onWebViewClassified(new WeakReference<>(webView));
        }
    }

    private void notifyClientReady() {
        if (jsBridge != null) {
            jsBridge.onResponse();
        }
    }

    /**
     * Asks the page to close its port. The first answer releases the view reference on a
     * background task. A detached view is released at once without running the script.
     */
    private void closePort() {
        if (webView != null && webView.isAttachedToWindow()) {
            AtomicBoolean dataReceived = new AtomicBoolean(false);
            webView.evaluateJavascript("window.closePort();", new JsValueCallback<>(data -> {
                dataReceived.set(true);
                AdLoadManager2.getInstance().loadInBackground(new AdTask(this::releaseViewRef));
            }));
            // Releases anyway if the page has not answered within a second.
            AdLoadManager2.getInstance().postDelayed(() -> releaseViewRefIfNeeded(dataReceived), 1000);
        } else {
            closePorts();
            webView = null;
        }
    }

    private void fetchEntries() {
        try {
            if (webView != null && active.get() && !destroyed.get()) {
                webView.evaluateJavascript("window.getEntries();", new JsValueCallback<>(this::handleLocation));
            }
        } catch (Exception ignored) {
            // Ignore error
        }
    }

    /**
     * Replaces any old ports, then sends the second port to the page in a "ge_request" message.
     * Replies are received on the first port through MessageForwarder, on the main thread.
     */
    private void createPortChannel() {
        if (webView != null && active.get() && !destroyed.get()) {
            WebMessagePort[] portArray = webView.createWebMessageChannel();
            if (portArray != null && portArray.length >= 2) {
                // Also resets retryCount, so a channel that succeeds restarts the retry budget.
                closePorts();
                firstPort = portArray[0];
                secondPort = portArray[1];
                WebMessage message = new WebMessage("ge_request", new WebMessagePort[]{secondPort});
                webView.postWebMessage(message, Uri.EMPTY);
                firstPort.setWebMessageCallback(new MessageForwarder(this), new ThreadHandler(ThreadType.MAIN));
            } else if (retryCount < 5) {
                retryCount++;
                AdLoadManager2.getInstance().loadDelayed(new AdTask(this::postRetry), 100, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Each close is wrapped on its own, so a failure on the first port still clears that field and
     * lets the second close. retryCount is reset in finally whatever happens.
     */
    public final void closePorts() {
        try {
            if (firstPort != null) {
                firstPort.setWebMessageCallback(null);
                try {
                    firstPort.close();
                } catch (Exception ignored) {
                }
                firstPort = null;
            }
            if (secondPort != null) {
                try {
                    secondPort.close();
                } catch (Exception ignored) {
                    // ignored
                }
                secondPort = null;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            retryCount = 0;
        }
    }

    /**
     * Refreshes pageUrl from config before anything else. Only banners install the hierarchy
     * listener. When adData.isExpired() is true and its container holds a WebView, that view is
     * reported loaded and attached at once.
     */
    public void bindAdData(@NonNull AdController adData) {
        this.adData = adData;
        refreshUrl();
        if (AdFormat.BANNER == adFormat) {
            attachHierarchyListener();
            if (active.get() && pageUrl != null) {
                if (adData.getContainer() != null && adData.isExpired()) {
                    WebView view = WebViewProvider.findWebView(adData.getContainer());
                    if (view != null) {
                        notifyAdLoaded(view);
                        attachWebView(view);
                    }
                }
            }
        }
    }

    public final void notifyAdLoaded(Object view) {
        if (adData != null) {
            adData.onAdLoaded(view);
        }
        if (jsBridge != null) {
            jsBridge.onWebViewLoaded();
        }
    }

    /**
     * Runs only for a different view while active. The non-forced reset keeps pageUrl but cancels
     * scheduled tasks and restores the flags before the new view is handled.
     */
    public void attachView(@Nullable WebView nativeView) {
        if (isNewView(nativeView)) {
            reset(false);
            notifyAdLoaded(nativeView);
            shouldHandleView(nativeView);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The forced reset clears pageUrl and refreshUrl reloads it from config. shouldHandleView can
     * then attach the current view again if config supplies a URL.
     */
    public void resetAndNotify() {
        reset(true);
        refreshUrl();
        if (jsBridge != null) {
            jsBridge.onRestart();
        }
        shouldHandleView(webView);
    }

    public final void refreshUrl() {
        pageUrl = AHConfig.INSTANCE.getStateFlags().getWrapperJs();
    }

    public void resetAll() {
        // postReset(true) is queued for the main thread, while reset(false) runs at once.
        postReset(true);
        reset(false);
    }

    /**
     * A forced reset clears pageUrl, which blocks shouldHandleView and handleChildView until
     * refreshUrl runs. Futures are cancelled with interruption. timeoutTask is kept apart from
     * futures and only destroy cancels it.
     */
    public final void reset(boolean force) {
        if (force) {
            pageUrl = null;
        }
        active.set(true);
        destroyed.set(false);
        busy.set(false);
        for (int i = 0; i < futures.size(); i++) {
            futures.get(i).cancel(true);
        }
        futures.clear();
        pollIndex = 0;
        retryIndex = 0;
        if (jsBridge != null) {
            jsBridge.onReset();
        }
    }

    /**
     * Turns on JavaScript and DOM storage, then builds the script. passThroughJs wraps pageUrl,
     * the arity tracker is added only after markReady, and banner flags are applied per format.
     * The evaluation result goes to sendMessage. While destroyed or busy is set, nothing runs and
     * destroyed is cleared, so the skip lasts for one call.
     */
    public final void injectScript() {
        if (!destroyed.get() && !busy.get()) {
            if (webView != null && active.get()) {
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                String directCheck = AHConfig.INSTANCE.getStateFlags().passThroughJs(pageUrl);
                if (ready.get()) directCheck = AHConfig.INSTANCE.getStateFlags().enableArityTracker(directCheck);
                directCheck = AHConfig.INSTANCE.getStateFlags().applyBannerFlags(directCheck, adFormat);

                webView.evaluateJavascript(directCheck, new JsValueCallback<>(result -> {
                    try {
                        sendMessage(result);
                    } catch (JSONException e) {
                        ErrorReporter.report(e);
                    }
                }));
            }
        } else {
            destroyed.set(false);
        }
    }

    public final void attachHierarchyListener() {
        // adData must be bound, since it is dereferenced before the container check. The old
        // wrapper is released before the new one is installed.
        if (adData.getContainer() == null) return;
        if (hierarchyCallback != null) {
            hierarchyCallback.release();
        }
        hierarchyCallback = HierarchyChangeDelegate.wrap(childListener);
        adData.getContainer().setOnHierarchyChangeListener(null);
        adData.getContainer().setOnHierarchyChangeListener(hierarchyCallback);
    }

    private void releaseViewRef() {
        closePorts();
        webView = null;
    }

    private void releaseViewRefIfNeeded(AtomicBoolean b) {
        if (b.get()) return;
        releaseViewRef();
    }

    /**
     * The major version is parsed from the stored user agent, which applyUserAgent records when
     * user-agent collection is enabled.
     */
    public final boolean isWebViewSupported() {
        return WebViewProvider.getMajorVersion(AdConfigHolder.INSTANCE.getUserAgent()) >= 85;
    }

    public final boolean isNewView(@Nullable WebView nativeView) {
        return active.get() && nativeView != null
                && (webView == null || !webView.equals(nativeView));
    }

    public final void scheduleLoad() {
        // Does nothing while SDK initialization is pending or no view is tracked.
        if (!MibeFenInternal.instance.isInitializationPending()) {
            if (webView != null) {
                // Message ports are used from WebView 85 on, older versions are polled.
                if (isWebViewSupported()) {
                    scheduleCheck();
                } else {
                    scheduleDelayedCheck(0);
                }
                // After two seconds, retry-enabled bridges that are still not busy start polling
                // as well.
                timeoutTask = AdLoadManager2.getInstance().scheduleLoad(new AdTask(() -> {
                    if (canUseBridge()) {
                        scheduleDelayedCheck(0);
                    }
                }), 2, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Executor tasks and callbacks move to the main thread here and in the post methods below,
     * because WebView calls must run on the UI thread.
     */
    private void postRetry() {
        ClassChecker.runOnMain(this::createPortChannel);
    }

    private void postRefresh() {
        ClassChecker.runOnMain(() -> fetchEntries());
    }

    private void postDelayedCheck(@NonNull WebView nativeView, int runCount) {
        ClassChecker.runOnMain(() -> verifyDom(nativeView, runCount));
    }

    public final void postResponse(@Nullable String data) {
        ClassChecker.runOnMain(() -> handleResponse(data));
    }

    public final void postReset(boolean force) {
        ClassChecker.runOnMain(() -> releaseClient(force));
    }

    /**
     * Puts the original WebViewClient back before the handler is released. A forced release on a
     * supported WebView goes through the page's port close; any other case drops the view
     * reference.
     */
    private void releaseClient(boolean force) {
        if (clientHandler != null) {
            if (webView != null) webView.setWebViewClient(clientHandler.getOriginalClient());
            clientHandler.release();
            clientHandler = null;
        }
        if (webView == null) return;
        if (force && isWebViewSupported()) {
            releaseViews();
        } else {
            webView = null;
        }
    }

    public final void releaseViews() {
        if (webView == null) {
            return;
        }
        ClassChecker.runOnMain(this::closePort);
    }

    /**
     * Flags are cleared first, so queued main-thread work stops at its guards. timeoutTask is
     * cancelled without interruption and the executor is shut down for good. postReset(true) runs
     * later on the main thread, after adData has already been set to null.
     */
    public void destroy() {
        adListenerSlot = null;
        ready.set(false);
        jsBridge = null;
        active.set(false);
        destroyed.set(true);
        busy.set(false);

        if (tagTracker != null) {
            tagTracker.reset();
            tagTracker = null;
        }

        for (int i = 0; i < futures.size(); i++) {
            if (futures.get(i) != null) {
                futures.get(i).cancel(true);
            }
        }
        if (timeoutTask != null && !timeoutTask.isDone()) {
            timeoutTask.cancel(false);
        }
        futures.clear();
        executor.shutdownNow();
        if (adData != null && adData.getContainer() != null) {
            if (hierarchyCallback != null) {
                hierarchyCallback.release();
                hierarchyCallback = null;
            }
            adData.getContainer().setOnHierarchyChangeListener(null);
        }
        postReset(true);
        adData = null;
    }

}
