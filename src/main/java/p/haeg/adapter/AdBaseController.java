/*
 * Base controller for ad adapters: it builds a reporter (AdViewHolder) and a verifier
 * (AdController2) around an ad wrapper, and it reacts to block and limit events. The constructor
 * creates both helpers. For full-screen formats only, it also subscribes duration and click-limit
 * handlers on the event dispatcher. initAd calls the abstract bindAd and then setupAdTracking,
 * which hands whatever adWrapper holds at that point to the verifier and the reporter. When a
 * limit fires, the controller stops the reporter, posts ON_AD_BLOCKED with one reason and sends an
 * incident to the events bridge. destroy tears this down and clears the block flags.
 */
package p.haeg.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;
import com.mibefen.sdk.engine.features.rbu.AdReportResultInfo;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

public abstract class AdBaseController extends AdNetworkAdapter2 {

    /**
     * Set by AdEventCallback.onAdBlocked and read back through hasBlockVerdict.
     */
    public boolean blocked = false;
    /**
     * Set by AdEventCallback.onAdReported, which onAdBlocked also calls, and read back through
     * hasReportVerdict.
     */
    public boolean thresholdBlocked = false;
    /**
     * Becomes true only when a user report succeeds (see onReported); it is never reset here.
     */
    public boolean reported = false;
    public AdController2 verifier;
    public AdController adWrapper;
    public final AdViewHolder reporter;
    /**
     * Built by a field initializer, so it exists before the constructor body passes it to the
     * reporter.
     */
    public final VerifierCallback eventCallback = new AdEventCallback(this);
    /**
     * Stays null for formats that are not full screen; destroy unsubscribes it and nulls it.
     */
    public EventData<Long> durationLimit = null;
    public EventData<ClickThresholdData.ClickThresholdItem> clickLimit = null;
    public final AdFormat adFormat;

    public AdBaseController(@NonNull AdParams params, @NonNull AdFeaturesManager adFeaturesManager, boolean providerAdObjectProvided) {
        this(params, adFeaturesManager, providerAdObjectProvided, true);
    }

    public AdBaseController(@NonNull AdParams params, @NonNull AdFeaturesManager adFeaturesManager, boolean providerAdObjectProvided, boolean providerVerifyAdObjectProvided) {
        super(params, adFeaturesManager);
        // Must be assigned before initLimits, because both limit initializers read
        // adFormat.isFullScreenFormat().
        this.adFormat = adFeaturesManager.getParams().getPresentationAdFormat();
        initLimits();
        // The reporter gets the ad handle's data, or null when there is no handle.
        reporter = new AdViewHolder(this.eventCallback, adFormat, params.getEventBus(), params.getLifecycleHandle(), params.getMediatorExtraData().getAdObject(), params.getAdHandle() != null ? params.getAdHandle().getData() : null, null, providerAdObjectProvided);
        verifier = new AdController2(adFormat,
                params.getMediatorExtraData().getAdObject(),
                getEventDispatcher(),
                params.hasEventsBridgeData(),
                com.mibefen.sdk.engine.features.samplead.SampleAdDataHandler.getInstance().isEnabled(),
                providerVerifyAdObjectProvided,
                params.getMediatorExtraData().getRevenueData());
    }

    public abstract void bindAd(Object adObject, MediatorExtraData mediatorExtraData);

    /**
     * bindAd runs first so that setupAdTracking sees the adWrapper left by the subclass.
     */
    public void initAd(Object adObject, @NonNull MediatorExtraData mediatorExtraData, @Nullable AdType2 adType, DataEnricher2 dataEnricher) {
        bindAd(adObject, mediatorExtraData);
        setupAdTracking(mediatorExtraData.getAdUnitId(), adType, dataEnricher);
    }

    public final void setupAdTracking(@NonNull String adUnitId, @Nullable AdType2 adType, DataEnricher2 dataEnricher) {
        verifier.initialize(adUnitId, adWrapper, adType, dataEnricher);
        // The tag falls back to null when the network params carry no ad handle.
        verifier.setTag(getAdNetworkParams().getAdHandle() != null ? getAdNetworkParams().getAdHandle().getTag() : null);
        verifier.setTestMode(getAdNetworkParams().isReady());
        // The reporter is bound only after the verifier is initialized, so it receives a ready
        // verifier.
        reporter.bind(adWrapper, verifier);
    }


    @Override
    public void destroy() {
        // verifier and adWrapper are nulled after release, so isReady then returns false and
        // getAdSdk returns AdSdk.NONE.
        if (reporter != null) {
            reporter.destroy();
        }
        if (verifier != null) {
            verifier.release();
            verifier = null;
        }
        if (adWrapper != null) {
            adWrapper.destroy();
            adWrapper = null;
        }
        getEventDispatcher().unsubscribeBound(durationLimit);
        durationLimit = null;
        getEventDispatcher().unsubscribeBound(clickLimit);
        clickLimit = null;
        blocked = false;
        thresholdBlocked = false;
        super.destroy();
    }


    @Override
    public AdResult getAdResult() {
        return reporter.getAdResult();
    }

    @Override
    public void releaseResources() {
        reporter.releaseResources();
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        // This controller never asks callers to wait for verification.
        return VerificationStatus.DO_NOT_WAIT;
    }

    @Override
    public void displayAd(Object object) {
        // The wrapper learns of the display before the superclass handles it.
        if (adWrapper != null) {
            adWrapper.onAdDisplayed();
        }
        super.displayAd(object);
    }

    /**
     * Empty hook; AdEventCallback.onCustomData routes custom events here so subclasses can react.
     */
    public void onAdEvent(String type, String creativeId) {

    }

    /**
     * Returns Unit so that this::onDurationExceeded can serve as the EventData callback. The
     * reporter is stopped first, then told the end time, and only then are the block event and
     * incident sent.
     */
    public Unit onDurationExceeded(Long endTime) {
        reporter.stop();
        reporter.onDurationExceeded(endTime);
        getEventDispatcher().post(AdEvent.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD});
        Set<AdBlockReason> expected = new HashSet<>();
        expected.add(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD);
        reportBlock(expected);
        return Unit.INSTANCE;
    }

    /**
     * Same sequence as onDurationExceeded, but with the clicks-threshold reason; threshold may be
     * null.
     */
    public Unit onClickThresholdExceeded(@Nullable ClickThresholdData.ClickThresholdItem threshold) {
        reporter.stop();
        reporter.onClickThresholdExceeded(threshold);
        getEventDispatcher().post(AdEvent.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD});
        Set<AdBlockReason> expected = new HashSet<>();
        expected.add(AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD);
        reportBlock(expected);
        return Unit.INSTANCE;
    }

    /**
     * Only full-screen formats get a duration limit, so durationLimit stays null for other
     * formats.
     */
    public final void initDurationLimit() {
        if (adFormat.isFullScreenFormat()) {
            durationLimit = new EventData<>(AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                    this::onDurationExceeded
            );
            getEventDispatcher().subscribeBound(durationLimit);
        }
    }

    public final void initClickLimit() {
        if (adFormat.isFullScreenFormat()) {
            clickLimit = new EventData<>(AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD,
                    this::onClickThresholdExceeded
            );
            getEventDispatcher().subscribeBound(clickLimit);
        }
    }

    public final void initLimits() {
        initDurationLimit();
        initClickLimit();
    }

    /**
     * Does nothing when there is no events bridge. Otherwise it reports the given expected reasons
     * with an empty observed set and no vendor or script URL, reading the SDK, ad info and unit id
     * from adWrapper.
     */
    public final void reportBlock(Set<AdBlockReason> expectedBlockReason) {
        AdVerificationTracker tracker = getParams().getEventsBridge();
        if (tracker != null) {
            tracker.reportIncident(
                    getParams().getMediatorExtraData().getAdObject(),
                    adFormat,
                    adWrapper.getSdk(),
                    adWrapper.formatAdInfo(null),
                    adWrapper.getAdUnitId(),
                    getParams().getPublisherEventsBridge(),
                    expectedBlockReason,
                    new HashSet<>(),
                    null,
                    null
            );
        }
    }

    @Override
    public void onStop() {
        reporter.stop();
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        // The wrapper is shown on the activity before the superclass is notified.
        adWrapper.show(activity);
        super.onAdActivityDisplayed(activity);
    }

    @Override
    public boolean isReported() {
        return reported;
    }

    @Override
    public void onReported(@NonNull AdReportResultInfo adReportResultData, @Nullable AdReportErrorListener listener) {
        // Only a successful result sets reported. The verifier and the listener are still called
        // on failure, and the listener always gets null.
        if (adReportResultData.getSuccess()) {
            reported = true;
        }
        if (verifier != null) {
            verifier.reportByUser(adReportResultData);
        }
        if (listener != null) {
            listener.onReportError(null);
        }
    }

    @Override
    public boolean isReady() {
        // Ready means the verifier exists: true from construction until destroy clears it.
        return verifier != null;
    }

    @Override
    public AdSdk getAdSdk() {
        return adWrapper != null ? adWrapper.getSdk() : AdSdk.NONE;
    }

    @Override
    public void onAdStart() {
        if (verifier != null) {
            verifier.onAdStart();
        }
    }

    public boolean hasMatchingFilter(@NonNull Set<String> webViews) {
        // Returns false for an empty set, a missing wrapper or reporter, or a wrapper that has not
        // loaded. Otherwise the reporter decides whether any of the given names match.
        if (!webViews.isEmpty() && adWrapper != null && reporter != null && adWrapper.isLoaded()) {
            return reporter.hasMatch(webViews);
        }
        return false;
    }

}
