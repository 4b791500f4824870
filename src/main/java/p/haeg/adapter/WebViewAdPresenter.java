/*
 * Turns data for an ad shown in a WebView into requests queued with AdLoadManager. handleData
 * fills the shared params from adData2. Unless the creative is excluded for GAM or blocked, it
 * then dispatches a params-ready event and may send a sample request. sendAdRequest copies params
 * into a new request and, when a DataEnricher2 is set, passes it through that enricher first.
 * dispatchRequest then holds it in queuedRequests while isReadyToLoad is true, or enqueues it
 * otherwise. When a page is ready, a forwarding WebViewClient is installed on the view's thread:
 * each non-blank page finish calls loadBlankAndRun again, and an about:blank finish starts a
 * banner refresh.
 */
package p.haeg.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.samplead.SampleAdDataHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

/**
 * This class is used for handling ads that exist on web views.
 *
 */
public class WebViewAdPresenter<T> extends AdController2 {

    // region --------------- INSTANCE VARIABLES ---------------

    //region Fields

    public AdDataHolder adData2;

    //endregion

    // endregion

    // region --------------- CONSTRUCTOR ---------------

    //region Constructor

    public WebViewAdPresenter(AdRequest3 params, AdDataHolder adData, @Nullable DataEnricher2 dispatcher,AdFormat adFormat, @Nullable Object wl, EventBus events, boolean testMode, boolean isCompositeMode, @Nullable JSONObject extras) {
        super(adFormat, wl, events, testMode, isCompositeMode, true, extras);
        this.params = params;
        this.adData2 = adData;
        this.dispatcher = dispatcher;
        // dataLoaded starts out true for this presenter.
        this.dataLoaded = new AtomicBoolean(true);
    }

    //endregion

    // endregion

    // region --------------- PUBLIC METHODS ---------------

    @Override
    public void initialize(@NonNull String id, @NonNull AdController adData, @Nullable AdType2 delegate, DataEnricher2 dispatcher) {
        // The network comes from the controller's SDK, and the constructor's extras are copied
        // into params.
        setAdData(adData);
        params.setAdNetwork(adData.getSdk());
        params.setExtraData(extras);
        this.callback = delegate;
        this.dispatcher = dispatcher;
        // The listener is kept in a field and subscribed on the global dispatcher; a user-consumed
        // event ends the session.
        this.userConsumedListener = new EventData<>(
                AdEvent.APP_ON_USER_CONSUMED,
                data -> {
                    endSession();
                    return Unit.INSTANCE;
                }
        );
        MibeFenInternal.INSTANCE.getDispatcher().subscribeBound(userConsumedListener);
    }

    /**
     * Ending the session only starts a banner refresh.
     */
    public void endSession() {
        startBannerRefresh();
    }

    @Override
    public boolean isGamBlocked() {
        // True only for a GAM ad when the SDK config is loaded, params exist and the params'
        // custom id is in the excluded creative ids; the same id on another SDK gives false.
        if (adData2 != null && adData2.getSdkType() == AdSdk.GAM) {
            MibeFenInternal instance = MibeFenInternal.INSTANCE;
            if (instance.getSdkConfiguration() != null && params != null && instance.getSdkConfiguration().getExcludedCreativeIds().contains(params.getCustomId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        // After release, fillParams does nothing and dispatchRequest no longer attaches metadata.
        super.release();
        adData2 = null;
    }

    /**
     * Page finishes are handled by the forwarding client installed in setUpWebViewClient.
     */
    @Override
    public void onWebPageFinished(@Nullable WeakReference<WebView> webView, @Nullable String url, boolean isBlankPage) {

    }

    @Override
    public void onPageReady(@Nullable WeakReference<WebView> webViewReference) {
        // onBeforeRefresh runs even when the reference is null or already cleared.
        onBeforeRefresh();
        if (webViewReference != null && webViewReference.get() != null) {
            // The client is installed only while the view is still alive and the check allows it.
            ClassChecker.runIfSupported(() ->
                    postWebViewLoad(webViewReference)
            );
        }
    }

    public void handleData(@NonNull T data, @Nullable JSONObject jsonData) {
        // Without params nothing is recorded, not even impressionStarted.
        if (params == null) {
            return;
        }
        try {
            // The impression is marked and params are filled even for blocked ads; only dispatch
            // and sampling are skipped.
            impressionStarted.set(true);
            fillParams(data);
            if (!isGamBlocked() && !isBlocked()){
                dispatchParams(data);
                maybeSendSample(data,jsonData);
            }
            // When sampling is on, the raw JSON is attached whether or not the ad was blocked.
            if (sendSample.get()){
                params.setContentJson(jsonData);
            }
        } catch (JSONException ignored) {

        }
    }
    @Override
    public void renewParams() {

    }



    public void sendAdRequest(@NonNull T data, @NonNull JSONObject responseObject, @Nullable AdCustomData customData, boolean dynamic, boolean isFromSample) throws JSONException {
        // Blocked ads send nothing, and params keep their current content JSON.
        if (isGamBlocked() || isBlocked()){
            return;
        }
        params.setContentJson(responseObject);
        // The request is a copy of params under the same request id, so later changes to one do
        // not have to reach the other.
        AdRequest3 adRequest = new AdRequest3(params, params.getRequestId());
        if (customData != null) {
            adRequest.setBlockInfo(customData);
        }

        // With an enricher, dispatch waits for its callback; without one the request goes out at
        // once.
        if (dispatcher != null) {
            dispatchAfterCheck(dynamic, isFromSample, adRequest);
            return;
        }

        dispatchRequest(dynamic,isFromSample,adRequest);
    }

    @Override
    public void onAdPaused() {
        // Pausing only refreshes the params.
        params.refresh();
    }

    // endregion

    // region --------------- REQUEST HANDLING ---------------

    public final void dispatchParams(@NonNull T data) throws JSONException {
        if (eventBus != null) {
            // Listeners get params before the metadata below is set on them.
            eventBus.post(AdEvent.ON_PARAMS_READY, params);
        }
        if (adData2 != null) {
            params.setAdMetadata(adData2.getAdInfoHolder());
        }
        // The completion callback is onRequestSent, which does nothing.
        ParamsReadyEvent event = new ParamsReadyEvent(params, ServerResponse.class, (result, message, handler) -> onRequestSent(result, message, handler));
        // While isReadyToLoad is true the event waits in queuedRequests. Otherwise params are
        // refilled using the params object itself as the data, marked ready, and enqueued.
        if (isReadyToLoad()) {
            queuedRequests.add(event);
        } else {
            fillParams((T) params);
            paramsReady.set(true);
            AdLoadManager.getInstance().enqueueRequest(event);
        }
    }

    public final void setUpWebViewClient(@NonNull WeakReference<WebView> webView) {
        WebView view = webView.get();
        // getWebViewClient needs API 26, so older devices and cleared references skip the whole
        // setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && webView.get() != null) {
            maybeStartBanner();
            // The existing client is wrapped, so its callbacks still run before this logic.
            view.setWebViewClient(new ForwardingWebViewClient(view.getWebViewClient()) {
                @Override
                public void onPageFinished(WebView loadedView, String url) {
                    super.onPageFinished(loadedView, url);
                    // A real page notifies the delegate and calls loadBlankAndRun again; only the
                    // about:blank finish starts a banner refresh.
                    if (!"about:blank".equals(url)) {
                        if (delegate != null) delegate.onPageFinished(loadedView, url);
                        loadBlankAndRun(webView, null);
                        return;
                    }
                    startBannerRefresh();
                }
            });
            // The first loadBlankAndRun call happens as soon as the client is installed.
            loadBlankAndRun(webView, null);
        }
    }

    private void applyAndDispatch(AdRequest3 adRequest, boolean dynamic, boolean isFromSample, AdRequest3 response) {
        try {
            // The enriched content JSON is copied back onto the original request before the
            // enriched result is dispatched; failures are reported.
            adRequest.setContentJson(response.getContentJson());
            dispatchRequest(dynamic, isFromSample, response);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
    public final void dispatchAfterCheck(boolean dynamic, boolean isFromSample, AdRequest3 response) {
        // Only called when dispatcher is set; the same request serves as the one to enrich and as
        // the target for the copied JSON.
        dispatcher.enrich(response,(it) -> applyAndDispatch(response,dynamic,isFromSample,it));
    }
    private void dispatchRequest(boolean dynamic, boolean isFromSample, AdRequest3 response) throws JSONException {
        // Native overrides run before metadata is attached and before the tag is checked for the
        // task.
        applyNativeOverrides(response);
        if (adData2 != null) {
            response.setAdMetadata(adData2.getAdInfoHolder());
        }
        // The callback passes isFromSample as the first argument, so only sample requests are
        // saved.
        SampleRequestTask event = new SampleRequestTask(dynamic, isFromSample, !TextUtils.isEmpty(response.getTag()), response, ServerResponse.class, (result, message, handler) -> saveSampleIfEnabled(isFromSample, response, result, message, handler));
        // This is the same queue-or-enqueue choice as in dispatchParams.
        if (isReadyToLoad()) {
            queuedRequests.add(event);
        } else {
            AdLoadManager.getInstance().enqueueRequest(event);
        }
    }
    public final void applyNativeOverrides(AdRequest3 params){
        // Needs adData2. For a NATIVE request with error message "x", the tag becomes "x" and the
        // category and content JSON are cleared.
        String adErrorMessage = adData2.getErrorMessage();
        if (params.getPairedAdFormat() == AdFormat.NATIVE && !TextUtils.isEmpty(adErrorMessage)) {
            params.setTag(adErrorMessage);
            params.setAdFormatCategory((AdType2) null);
            params.setContentJson(null);
        }
    }

    /**
     * Installs the web view client on the web view's own thread.
     */
    private void postWebViewLoad(final WeakReference<WebView> webViewReference) {
        // post runs the install on the view's thread; the reference was checked as live in
        // onPageReady.
        webViewReference.get().post(() -> WebViewAdPresenter.installWebViewClient(this,webViewReference));
    }

    private static void installWebViewClient(WebViewAdPresenter<?> presenter, final WeakReference<WebView> localWebView) {
        presenter.setUpWebViewClient(localWebView);
    }

    public static void onRequestSent(AdResult2 result, String message, ServerResponse handler){
    }
    public final void maybeSendSample(@NonNull T data,@Nullable JSONObject responseObject) throws JSONException {
        // A sample is sent only with response JSON, params, a supported format and the handler's
        // approval, marked as a sample and not dynamic.
        if (responseObject != null && params != null && ClassChecker.isSupported(params.getPairedAdFormat()) && SampleAdDataHandler.getInstance().shouldSendSample(params)) {
            sendAdRequest(data,responseObject,null, false,true);
        }
    }
    public static void saveSampleIfEnabled(boolean dynamic, AdRequest3 request, AdResult2 result, String response, ServerResponse handler) {
        // The sample is saved or updated only when the first argument is true.
        if (dynamic) {
            SampleAdDataHandler.getInstance().saveOrUpdateSample(request);
        }
    }
    //endregion

    // endregion

    // region --------------- GETTERS & SETTERS ---------------

    //region Getters & Setters

    public final void fillParams(@NonNull T data) {
        // Without ad data the params keep their previous values.
        if (adData2 == null) {
            return;
        }
        params.setCustomId(adData2.formatAdInfo(data));
        params.setQueryId(adData2.getBidToken());
        params.setFormatInfo(adData2.getAdState());
        params.setAdUnitId(adData2.getAdUnitId());
        params.setMediationSdk(adData2.getSdkType());
        params.setBiddingId(adData2.getAdId());
        // The bidding extraction flag mirrors testMode.
        params.setBiddingExtraction(testMode);
        params.setAdNetwork(adData2.getSdk());
        // The tag is cleared here, so only the native override below can set it.
        params.setTag(null);
        params.setAdMetadata(adData2.getAdInfoHolder());
        applyNativeOverrides(params);
    }
    //endregion

    // endregion

}
