/*
 * Serves as the base for adapters that verify a loaded ad and can block or report it. The
 * constructor fixes the presentation format, subscribes duration and click-threshold handlers for
 * full-screen formats only, and builds the reporter around verifierCallback. prepareAd lets the
 * subclass create its adapter before initSession builds and starts the presenter; that order is
 * required because initSession and createAdRequest dereference adapter. verifyAd checks the ad
 * unit, then the ad content, then the VAST links, and passes every reason it finds to
 * applyBlockState. That method records the reasons in adResult, stops the ad on a block and
 * reports incidents to the events bridge. The verdicts and messages are shared across those checks
 * and cleared in destroy.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;
import com.mibefen.sdk.engine.features.rbu.AdReportResultInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BlockableAdController extends AdNetworkAdapter2 {

    /**
     * Created in initSession; onResumeAd, onPauseAd, destroy and applyBlockState use it without a
     * null check.
     */
    public WebViewAdPresenter adController;
    /**
     * Becomes true only after a successful user report and is never reset.
     */
    public boolean reported = false;
    public final AdViewHolder adReporter;
    public AdController adapter;

    /**
     * When true, a block stops the banner without a web view, and onAdLoaded applies the
     * presenter's params.
     */
    public final boolean jsonOnly;
    /**
     * This field and the next are set only for full-screen formats and stay null otherwise.
     */
    public EventData<ClickThresholdData.ClickThresholdItem> clickThresholdTrigger;
    public EventData<Long> fullscreenDurationTrigger;
    public DomainBlockChecker detector;
    public AdFormat adFormat;
    public AdResult adResult;

    /**
     * Both verdicts are written by checkVerdict, and a later matching verdict overwrites an
     * earlier one; a non-null blockAdVerdict makes evaluateBlockReasons return its reason without
     * checking links.
     */
    public AdCustomData blockAdVerdict = null;
    public AdCustomData reportAdVerdict = null;

    /**
     * Each message keeps the first non-empty value that any verdict supplies.
     */
    @Nullable
    public String primaryMessage = null;
    @Nullable
    public String secondaryMessage = null;

    public BlockableAdController(@NonNull AdParams adParams, @NonNull AdFeaturesManager featuresHelper, boolean jsonOnly) {
        super(adParams, featuresHelper);
        this.jsonOnly = jsonOnly;
        // adFormat must be set before initFullscreenTriggers, which branches on it.
        adFormat = featuresHelper.getParams().getPresentationAdFormat();
        initFullscreenTriggers();
        detector = new DomainBlockChecker();

        // verifierCallback is declared last but is initialized before this body runs, so the
        // reporter gets a non-null callback; ad content is passed only when an ad handle exists.
        this.adReporter = new AdViewHolder(verifierCallback, adFormat, adParams.getEventBus(), adParams.getLifecycleHandle(), adParams.getMediatorExtraData().getAdObject(), (adParams.getAdHandle() != null ? adParams.getAdHandle().getAdContent() : null), detector, false);

        // Starts as UNKNOWN and moves to VERIFIED, BLOCKED or REPORTED through
        // changeAdStateIfNeeded.
        adResult = new AdResult(AdStateResult.UNKNOWN);
    }

    public final void initFullscreenTriggers() {
        initFullscreenDurationTrigger();
        initClickThresholdTrigger();
    }

    public final void initFullscreenDurationTrigger() {
        if (adFormat.isFullScreenFormat() ) {
            fullscreenDurationTrigger = new EventData<>(AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, duration -> onFullscreenDurationExceeded(duration));
            getEventDispatcher().subscribeBound(fullscreenDurationTrigger);
        }
    }

    public final void initClickThresholdTrigger() {
        if (adFormat.isFullScreenFormat()) {
            clickThresholdTrigger = new EventData<>(AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD, item -> onClickThresholdExceeded(item));
            getEventDispatcher().subscribeBound(clickThresholdTrigger);
        }
    }

    public abstract void createAdAdapter(Object adObject, MediatorExtraData mediatorExtraData) ;
    /**
     * createAdAdapter runs first because initSession reads the adapter that the subclass builds.
     */
    public void prepareAd(Object adObject, @NonNull MediatorExtraData mediatorExtraData, DataEnricher2 dataEnricher) {
        createAdAdapter(adObject, mediatorExtraData);
        initSession(mediatorExtraData.getMediationData(), dataEnricher);
    }

    public final void initSession(@NonNull String mediationData, DataEnricher2 dataEnricher) {
        // The sample-ad flag comes from its singleton at this moment; the revenue data is passed
        // here and is also fed again below.
        adController = new WebViewAdPresenter<>(createAdRequest(mediationData), adapter, dataEnricher, adFormat, getParams().getMediatorExtraData().getAdObject(), getEventDispatcher(), getParams().hasEventsBridgeData(), com.mibefen.sdk.engine.features.samplead.SampleAdDataHandler.getInstance().isEnabled(), getParams().getMediatorExtraData().getRevenueData());
        adController.initialize(mediationData, adapter, (getParams().getAdHandle() != null ? getParams().getAdHandle().getAdType() : null), dataEnricher);
        // Binds the reporter only after the presenter exists, so both objects share the same
        // adapter and presenter.
        adReporter.bind(adapter, adController);
        adController.onJsonReceived(getAdNetworkParams().getMediatorExtraData().getRevenueData());
        adController.setTestMode(getParams().isReady());
    }

    @NonNull
    public final AdRequest3 createAdRequest(@NonNull String mediationData) {
        AdRequest3 adRequest = new AdRequest3(mediationData, adapter.getSdk());
        adRequest.setPairedAdFormat(adFormat);
        // the request format is always native, whatever the actual ad format
        adRequest.setAdFormat(AdFormat.NATIVE);
        adRequest.setAdFormatCategory((getParams().getAdHandle() != null ? getParams().getAdHandle().getAdType() : null));
        adRequest.setExtraData(getParams().getMediatorExtraData().getRevenueData());
        // Bidding extraction and test mode both follow isReady.
        adRequest.setBiddingExtraction(getParams().isReady());
        adRequest.setMediationSdk(adapter.getSdkType());
        return adRequest;
    }

    /**
     * Parses the VAST, stores the result under "ge_vast_content" and extracts its links, which are
     * added as click URLs before the JSON goes to the presenter. A parse, IO or JSON failure is
     * reported and yields an empty JSON object and an empty link set, so later link checks find
     * nothing.
     */
    public final Pair<JSONObject, Set<String>> parseVastContent(@Nullable Object adContainer, @Nullable String vastContent) {
        try {
            String vastXml = VastParser.parseVast(vastContent);
            JSONObject vastJson = new JSONObject();
            vastJson.put("ge_vast_content", vastXml);
            Set<String> vastLinks = VastParser.extractLinks(vastXml);
            if (adController != null) {
                AdRequest3 adRequest = adController.getParams();
                if (adRequest != null) {
                    adRequest.addClickUrls(vastLinks);
                }
                adController.handleData(adContainer, vastJson);
            }
            return new Pair<>(vastJson, vastLinks);
        } catch (XmlPullParserException | IOException | JSONException e) {
            ErrorReporter.report(e);
        }
        return new Pair<>(new JSONObject(), new HashSet<>());
    }

    public void verifyAd(@Nullable Object adContainer, @Nullable String vastContent, DirectMediationAdNotVerifyReason noVastRequirementReason) {
        try {
            // Both flags record whether a verdict existed before this pass. applyBlockState uses
            // them to skip re-sending a request for a verdict that was already known.
            boolean blockState = blockAdVerdict != null;
            boolean reportState = reportAdVerdict != null;

            // Parsed first, so the presenter receives the VAST JSON even when the ad-unit check
            // then blocks the ad.
            Pair<JSONObject, Set<String>> vastResult = parseVastContent(adContainer, vastContent);

            Set<AdBlockReason> blockReasons = new HashSet<>();
            Set<AdBlockReason> reportReasons = new HashSet<>();

            String adUnitId = adapter.formatAdInfo(adContainer);
            if (!TextUtils.isEmpty(adUnitId)) {
                // Null link and null set disable deduplication, so the placement verdict is always
                // evaluated.
                checkVerdict(null, null, detector.checkSdkPlacement(getAdSdk(), adUnitId), blockReasons, reportReasons);

                if (!blockReasons.isEmpty() || !reportReasons.isEmpty()) {
                    applyBlockState(blockReasons, reportReasons, adContainer, vastResult.getFirst(), blockState, reportState);

                    // A block ends verification, while report-only reasons let the content and
                    // VAST checks continue.
                    if (!blockReasons.isEmpty()) {
                        return;
                    }
                }
            }

            // the block reasons are shared with the ad unit check, the report reasons are not
            AdContentBase<?> webView = getParams().getAdHandle();
            // At this point blockReasons is still empty; the fresh report set keeps ad-unit report
            // reasons from being applied and sent again.
            if (webView != null && webView.getAdContent() != null) {
                AdCustomData contentVerdict = detector.checkUrl(webView.getAdContent());
                Set<AdBlockReason> reportReasons2 = new HashSet<>();

                checkVerdict(null, null, contentVerdict, blockReasons, reportReasons2);

                if (!blockReasons.isEmpty() || !reportReasons2.isEmpty()) {
                    applyBlockState(blockReasons, reportReasons2, adContainer, vastResult.getFirst(), blockState, reportState);

                    if (!blockReasons.isEmpty()) {
                        return;
                    }
                }
            }

            // onAdLoaded passes a reason and displayAd passes null, so only the load path sends a
            // not-verified event when there is no VAST.
            if (vastContent == null && noVastRequirementReason != null) {
                adReporter.onNoMatch();

                if (getParams().getEventsBridge() != null) {
                    getParams().getEventsBridge().onAdNotVerified(new AdBlockEvent(adFormat, getParams().getMediatorExtraData().getMediationData(), getParams().getMediatorExtraData().getAdObject(), adapter.getSdk(), adUnitId, getParams().getPublisherEventsBridge(), noVastRequirementReason));
                }
            } else {
                // An empty VAST string counts as no match but is still evaluated below; for
                // example, a blockAdVerdict left from an earlier pass still blocks here.
                if (TextUtils.isEmpty(vastContent)) {
                    adReporter.onNoMatch();
                }
                // An empty result, which includes the case of non-VAST ad data, marks the ad
                // VERIFIED and reports it as loaded.
                if (evaluateBlockReasons(adContainer, vastResult.getFirst(), vastResult.getSecond(), blockState, reportState).isEmpty()) {
                    adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED, AdBlockReason.NONE);
                    if (getParams().getEventsBridge() != null) {
                        getParams().getEventsBridge().onAdLoaded(new AdBlockEvent(adFormat, getParams().getMediatorExtraData().getMediationData(), getParams().getMediatorExtraData().getAdObject(), adapter.getSdk(), adUnitId, getParams().getPublisherEventsBridge()));
                    }
                }
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * There are three outcomes: an existing block verdict returns its single reason, non-VAST data
     * returns an empty set, and VAST data checks each link and applies what it finds.
     */
    public final Set<AdBlockReason> evaluateBlockReasons(Object adContainer, @NonNull JSONObject vastJson, @NonNull Set<String> vastLinks, boolean blockState, boolean reportState) {
        if (blockAdVerdict != null) {
            Set<AdBlockReason> blockVerdict = new HashSet<>();
            blockVerdict.add(blockAdVerdict.getBlockReason());
            return blockVerdict;
        } else if (!(getParams().getAdHandle() != null ? getParams().getAdHandle().getAdDataType() == AdDataType.VAST : false)) {
            return new HashSet<>();
        } else {
            try {
                Set<AdBlockReason> blockReasons = new HashSet<>();
                Set<AdBlockReason> reportReasons = new HashSet<>();
                Set<String> checked = new HashSet<>();
                for (String vastLink : vastLinks) {
                    // detector is nulled in destroy, so a late call returns the reasons gathered
                    // so far without applying them.
                    if (detector == null) {
                        return blockReasons;
                    }
                    // The checked set stops any link from being evaluated twice.
                    checkVerdict(vastLink, checked, detector.checkUrl(vastLink), blockReasons, reportReasons);
                }
                applyBlockState(blockReasons, reportReasons, adContainer, vastJson, blockState, reportState);
                return blockReasons;
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
        return new HashSet<>();
    }

    /**
     * A block sends a request only if no block verdict existed before the pass. It then stops the
     * ad, marks it BLOCKED, resets full-screen adapters, stops the banner and reporter, and posts
     * ON_AD_BLOCKED. A report sends a request only when there was no earlier report verdict and
     * there is no block verdict.
     */
    public final void applyBlockState(Set<AdBlockReason> blockReasons, Set<AdBlockReason> reportReasons, Object adContainer, JSONObject vastJson, boolean blockState, boolean reportState) {
        try {
            // Reasons are accumulated, so repeated passes add to adResult rather than replace it.
            adResult.blockReasons.addAll(blockReasons);
            adResult.reportReasons.addAll(reportReasons);
            if (!blockReasons.isEmpty()) {
                if (!blockState){
                    adController.sendAdRequest(adContainer, vastJson, blockAdVerdict, true, false);
                }
                onAdStop();
                adResult.changeAdStateIfNeeded(AdStateResult.BLOCKED, null);

                if (adFormat != null && adFormat.isFullScreenFormat()) {
                    adapter.reset();
                }

                if (jsonOnly) {
                    // JSON-only ads have no web view to hand over.
                    adController.stopBanner(null, new BackgroundTask(() -> {}));
                } else {
                    adController.stopBanner(new WeakReference<WebView>(adReporter.getWebView()), new BackgroundTask(() -> {}));
                }
                adReporter.stop();
                onAdStart();

                getEventDispatcher().post(AdEvent.ON_AD_BLOCKED, blockReasons.toArray(new AdBlockReason[blockReasons.size()]));
            }
            if (!reportReasons.isEmpty()) {
                if (!reportState && blockAdVerdict == null){
                    adController.sendAdRequest(adContainer, vastJson, reportAdVerdict, false, false);
                }
                adResult.changeAdStateIfNeeded(AdStateResult.REPORTED, null);
            }
            // Runs for both outcomes; notifyReasons itself does nothing when both sets are empty.
            notifyReasons(adContainer, blockReasons, reportReasons, primaryMessage, secondaryMessage);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * A null link or null set means the verdict is always evaluated. The adapter's SDK priority is
     * stamped on the verdict before its type is read. Verdict types other than BLOCK_AND_SEND and
     * REPORT_AND_SEND record nothing, but the link is still marked as checked.
     */
    public final void checkVerdict(@Nullable String vastLink, Set<String> checked, AdCustomData verdict, Set<AdBlockReason> blockReasons, Set<AdBlockReason> reportReasons) {
        if (vastLink == null || checked == null || !checked.contains(vastLink)) {
            verdict.setPriority(MibeFenInternal.getAdSdkPriority(adapter.getSdk()));
            switch (verdict.getVerdict()) {
                case BLOCK_AND_SEND:
                    blockAdVerdict = verdict;
                    blockReasons.add(verdict.getBlockReason());
                    if (TextUtils.isEmpty(primaryMessage)) {
                        primaryMessage = verdict.getPrimaryMessage();
                    }
                    if (TextUtils.isEmpty(secondaryMessage)) {
                        secondaryMessage = verdict.getSecondaryMessage();
                    }
                    break;
                case REPORT_AND_SEND:
                    reportAdVerdict = verdict;
                    reportReasons.add(verdict.getBlockReason());
                    if (TextUtils.isEmpty(primaryMessage)) {
                        primaryMessage = verdict.getPrimaryMessage();
                    }
                    if (TextUtils.isEmpty(secondaryMessage)) {
                        secondaryMessage = verdict.getSecondaryMessage();
                    }
                    break;
                default:
                    break;
            }
            if (checked != null) {
                checked.add(vastLink);
            }
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    /**
     * Used by the fullscreen triggers: formatAdInfo gets null, the report set is empty and no
     * messages are sent.
     */
    public final void notifyBlockedAd(Set<AdBlockReason> blockReasons) {
        if (getParams().getEventsBridge() != null) {
            getParams().getEventsBridge().reportIncident(getParams().getMediatorExtraData().getAdObject(), adFormat, adapter.getSdk(), adapter.formatAdInfo(null), adapter.getAdUnitId(), getParams().getPublisherEventsBridge(), blockReasons, new HashSet<>(), null, null);
        }
    }

    public final void notifyReasons(@NonNull Object adObject, @NonNull Set<AdBlockReason> blockReasons, @NonNull Set<AdBlockReason> reportReasons, @Nullable String primaryMessage, @Nullable String secondaryMessage) {
        if (!blockReasons.isEmpty() || !reportReasons.isEmpty()) {
            if (getParams().getEventsBridge() != null) {
                getParams().getEventsBridge().reportIncident(getParams().getMediatorExtraData().getAdObject(), adFormat, adapter.getSdk(), adapter.formatAdInfo(adObject), adapter.getAdUnitId(), getParams().getPublisherEventsBridge(), blockReasons, reportReasons, primaryMessage, secondaryMessage);
            }
        }
    }

    @Override
    public void displayAd(@Nullable Object adData) {
        if (adapter != null) {
            adapter.onAdDisplayed();
        }
        super.displayAd(adData);
        adapter.onAdLoaded(adData);
        verifyAd(adData, (getParams().getAdHandle() != null ? getParams().getAdHandle().getVastContent() : null), null);
    }

    @Override
    public void onResumeAd() {
        adController.onAdStart();
    }

    @Override
    public AdResult getAdResult() {
        adResult.merge(adReporter.getAdResult());
        return adResult;
    }

    @Override
    public AdSdk getAdSdk() {
        return adapter.getSdk();
    }

    @Override
    public void onPauseAd() {
        adController.onAdPaused();
    }

    /**
     * Returns false before initSession has created the presenter.
     */
    public boolean isBlocked() {
        return adController != null && adController.isBlocked();
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        return VerificationStatus.WAIT_FOR_DIAGNOSING;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onAdLoaded(@Nullable Object adData) {
        super.onAdLoaded(adData);
        if (jsonOnly) {
            adController.applyParams();
        }
        adReporter.onWebViewLoaded();
        adapter.onAdLoaded(adData);
        verifyAd(adData, (getParams().getAdHandle() != null ? getParams().getAdHandle().getVastContent() : null), DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY);
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        // The adapter is shown before the base class handles the activity.
        adapter.show(activity);
        super.onAdActivityDisplayed(activity);
    }

    @Override
    public void destroy() {
        adController.release();
        adapter.release();
        adReporter.release();
        // Nulling detector stops any later link evaluation in evaluateBlockReasons.
        detector = null;
        adResult.releaseResources();
        getEventDispatcher().unsubscribeBound(fullscreenDurationTrigger);
        fullscreenDurationTrigger = null;
        getEventDispatcher().unsubscribeBound(clickThresholdTrigger);
        clickThresholdTrigger = null;

        blockAdVerdict = null;
        reportAdVerdict = null;

        primaryMessage = null;
        secondaryMessage = null;
        super.destroy();
    }

    @Override
    public boolean isReported() {
        return reported;
    }

    @Override
    public void onReported(@NonNull AdReportResultInfo reportResultInfo, @Nullable AdReportErrorListener listener) {
        // Only a successful report sets the flag, but the listener is called with null either way.
        if (reportResultInfo.getSuccess()) {
            reported = true;
        }
        if (adController != null) {
            adController.reportByUser(reportResultInfo);
        }
        if (listener != null) {
            listener.onReportError(null);
        }
    }

    /**
     * Stops the reporter, schedules the presenter's timeout with the exceeded duration, then posts
     * and reports a force-close block. adResult is not changed; Unit is returned to satisfy the
     * Kotlin lambda type.
     */
    public Unit onFullscreenDurationExceeded(Long duration) {
        adReporter.stop();
        adController.scheduleTimeout(duration.longValue());

        getEventDispatcher().post(AdEvent.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD});

        Set<AdBlockReason> blockReasons = new HashSet<>();
        blockReasons.add(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD);

        notifyBlockedAd(blockReasons);
        return Unit.INSTANCE;
    }

    /**
     * Follows the same steps as the duration handler, but hands the threshold item to the
     * presenter and uses the click-threshold reason.
     */
    public Unit onClickThresholdExceeded(ClickThresholdData.ClickThresholdItem item) {
        adReporter.stop();
        adController.onClickThreshold(item);

        getEventDispatcher().post(AdEvent.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD});

        Set<AdBlockReason> blockReasons = new HashSet<>();
        blockReasons.add(AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD);

        notifyBlockedAd(blockReasons);

        return Unit.INSTANCE;
    }

    /**
     * Routes reporter events back into this controller; a blocked ad refreshes the presenter,
     * restarts, posts ON_AD_BLOCKED and reports with an empty report set.
     */
    public final VerifierCallback verifierCallback = new VerifierCallback() {
        @Override
        public void onAdBlocked(@NonNull WeakReference<WebView> reference, @NonNull Set<AdBlockReason> reason, @Nullable String primaryMessage, @Nullable String secondaryMessage) {
            if (adController != null) {
                adController.onBeforeRefresh();
            }
            onAdStart();
            getEventDispatcher().post(AdEvent.ON_AD_BLOCKED, reason.toArray(new AdBlockReason[reason.size()]));
            BlockableAdController.this.notifyReasons(reference.get(), reason, new HashSet<>(), primaryMessage, secondaryMessage);
        }

        @Override
        public void onAdReported(@NonNull WeakReference<WebView> reference, @NonNull Set<AdBlockReason> blockReasons,
                      @NonNull Set<AdBlockReason> reportReasons, @Nullable String primaryMessage, @Nullable String secondaryMessage) {
            BlockableAdController.this.notifyReasons(reference.get(), blockReasons, reportReasons, primaryMessage, secondaryMessage);
        }


        @Override
        public void onMessage(String message) {
            if (adController != null) {
                adController.setFallbackId(message);
            }
        }

        @Override
        public void onCustomData(String adUnit, String customData) {
        }

        @Override
        public void stopAd() {
            BlockableAdController.this.onAdStop();
        }

        @Override
        public boolean hasBlockVerdict() {
            // Lets the reporter see verdicts set by checkVerdict.
            return blockAdVerdict != null;
        }

        @Override
        public boolean hasReportVerdict() {
            return reportAdVerdict != null;
        }

        @Override
        public void onVideoDetected() {
            // forceClosed guards the event, so only the first video detection posts the VIDEO
            // creative type.
            if (getForceClosed().get()) {
                return;
            }
            getForceClosed().set(true);
            getEventDispatcher().post(AdEvent.ON_AD_MEDIA_TYPE_EXTRACTED, CreativeType.VIDEO);
        }
    };
}
