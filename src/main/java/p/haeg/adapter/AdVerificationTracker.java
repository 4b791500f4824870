/*
 * Tracks the verification outcome of loaded ads and relays it to a reporter, an event bus and the
 * app's listener. onAdLoaded and onAdNotVerified post a verification event and pass their results
 * on. reportIncident marks the tracker blocked and delivers block and report reasons, with a delay
 * for replaceable full-screen formats. The blocked and stopped flags are shared by these paths:
 * once either is set, load and not-verified events are dropped until initState resets them.
 * Analysis callbacks can be held back: while deferral is enabled and no flush has happened,
 * analyzeAsync keeps only the latest task, and flushPending posts it.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult;
import com.mibefen.sdk.engine.listeners.AHAnalyze;
import com.mibefen.sdk.engine.listeners.AHIncident;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo;
import com.mibefen.sdk.engine.listeners.AdIncidentInfo;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdVerificationTracker {
    /**
     * Guards pendingTask together with the enabled and pending flags, so that analyzeAsync and
     * flushPending see them change as one.
     */
    public final Object lock = new Object();
    /**
     * enabled means analysis callbacks are held back until flushPending; pending means a flush has
     * already happened, so later callbacks run at once.
     */
    public final AtomicBoolean enabled = new AtomicBoolean(false);
    public final AtomicBoolean pending = new AtomicBoolean(false);
    public AdIncidentReporter wrapperListener = null;
    public EventBus analysisListener = null;
    public Runnable pendingTask = null;
    /**
     * blocked is set by reportIncident when block reasons exist, and stopped is set by block();
     * initState replaces both with fresh objects instead of resetting them in place.
     */
    public AtomicBoolean blocked;
    public AtomicBoolean stopped;

    public AdVerificationTracker() {
        initState();
    }

    public final void initState() {
        blocked = new AtomicBoolean(false);
        stopped = new AtomicBoolean(false);
        // Also drops any held analysis task and both deferral flags, so a reset discards an
        // analysis callback that has not been flushed.
        clearPending();
    }

    /**
     * Sets stopped rather than blocked. A stopped tracker ignores load and not-verified events and
     * reports shouldLoadNewAd as false for full-screen formats.
     */
    public void block() {
        stopped.set(true);
    }

    public final void trackVerification(@NonNull AdBlockEvent adVerificationEventData) {
        // Posts ON_AD_VERIFICATION_DONE only when an event bus is attached, verification tracking
        // is enabled in the cached config, and the event names both an SDK and a format; otherwise
        // it returns silently.
        if (analysisListener == null) return;
        if (!AHConfig.instance.getCacheStore().isAdVtEnabled()) return;
        AdSdk adSdkType = adVerificationEventData.getAdSdk();
        AdFormat adFormat = adVerificationEventData.getAdFormat();
        if (adSdkType == null || adFormat == null) return;
        AdNetworkVitals adNetworkVitals = new AdNetworkVitals(adSdkType, adFormat, System.currentTimeMillis());
        analysisListener.post(AdEvent.ON_AD_VERIFICATION_DONE, adNetworkVitals);
    }

    public void onAdNotVerified(@NonNull AdBlockEvent adVerificationEventData) {
        if (stopped.get()) return;
        if (blocked.get()) return;
        // The verification event is posted before the reason check, so an event with a null reason
        // is still tracked but reaches neither the reporter nor the listener.
        trackVerification(adVerificationEventData);
        Object adObject = adVerificationEventData.getAdObject();
        AdFormat adFormat = adVerificationEventData.getAdFormat();
        AdSdk adNetwork = adVerificationEventData.getAdSdk();
        String adUnitId = adVerificationEventData.getAdUnitId();
        String creativeId = adVerificationEventData.getCreativeId();
        DirectMediationAdNotVerifyReason reason = adVerificationEventData.getNotVerifyReason();
        AHListener adListener = adVerificationEventData.getAdListener();
        if (reason == null) return;
        if (wrapperListener != null) {
            wrapperListener.reportAdNotVerified(adObject, adFormat, reason, adNetwork, adUnitId);
        }
        if (adListener != null) {
            // The not-verified reason is mapped to an analysis result; for example, TIMEOUT
            // becomes WILL_ANALYZE_ON_DISPLAY.
            AdAnalyzedInfo adAnalyzedInfo = new AdAnalyzedInfo(toAnalyzedResult(reason));
            adAnalyzedInfo.setView(adObject);
            adAnalyzedInfo.setAdFormat(adFormat);
            adAnalyzedInfo.setUnitId(adUnitId);
            adAnalyzedInfo.setAdNetwork(adNetwork);
            adAnalyzedInfo.setCreativeId(creativeId);
            // Listeners that are not AHAnalyze get no analysis callback, and the info built above
            // is discarded.
            if (adListener instanceof AHAnalyze) {
                analyzeAsync(((AHAnalyze) adListener), adAnalyzedInfo);
            }
        }
    }

    public void onAdLoaded(@NonNull AdBlockEvent adVerificationEventData) {
        if (stopped.get()) return;
        if (blocked.get()) return;
        Object adObject = adVerificationEventData.getAdObject();
        AdFormat adFormat = adVerificationEventData.getAdFormat();
        AdSdk adNetwork = adVerificationEventData.getAdSdk();
        String adUnitId = adVerificationEventData.getAdUnitId();
        String creativeId = adVerificationEventData.getCreativeId();
        AHListener adListener = adVerificationEventData.getAdListener();
        // There is no reason to check here, so a load that gets past the stopped and blocked
        // checks goes to whichever of the reporter and the listener are set.
        trackVerification(adVerificationEventData);
        if (wrapperListener != null) {
            wrapperListener.reportAdVerified(adObject, adFormat, adNetwork, adUnitId);
        }
        if (adListener != null) {
            AdAnalyzedInfo adAnalyzedInfo = new AdAnalyzedInfo(AHAdAnalyzedResult.ANALYZED_SUCCESSFULLY_ON_AD_LOAD);
            adAnalyzedInfo.setView(adObject);
            adAnalyzedInfo.setAdFormat(adFormat);
            adAnalyzedInfo.setUnitId(adUnitId);
            adAnalyzedInfo.setAdNetwork(adNetwork);
            adAnalyzedInfo.setCreativeId(creativeId);
            if (adListener instanceof AHAnalyze) {
                analyzeAsync(((AHAnalyze) adListener), adAnalyzedInfo);
            }
        }
    }

    public final AHAdAnalyzedResult toAnalyzedResult(@NonNull DirectMediationAdNotVerifyReason reason) {
        // TIMEOUT and AD_VALIDATED_ON_DISPLAY both map to WILL_ANALYZE_ON_DISPLAY, and the
        // NOT_ANALYZED_ reasons map to results of the same name. Any other reason falls to the
        // unsupported-network-or-version result.
        switch (reason) {
            case TIMEOUT:
            case AD_VALIDATED_ON_DISPLAY:
                return AHAdAnalyzedResult.WILL_ANALYZE_ON_DISPLAY;
            case NOT_ANALYZED_HOUSE_CAMPAIGN:
                return AHAdAnalyzedResult.NOT_ANALYZED_HOUSE_CAMPAIGN;
            case NOT_ANALYZED_SDK_NOT_INITIALIZED:
                return AHAdAnalyzedResult.NOT_ANALYZED_SDK_NOT_INITIALIZED;
            case NOT_ANALYZED_INITIALIZATION_IN_PROGRESS:
                return AHAdAnalyzedResult.NOT_ANALYZED_INITIALIZATION_IN_PROGRESS;
            case NOT_ANALYZED_POLICY_UNAVAILABLE:
                return AHAdAnalyzedResult.NOT_ANALYZED_POLICY_UNAVAILABLE;
            default:
                return AHAdAnalyzedResult.NOT_ANALYZED_UNSUPPORTED_AD_NETWORK_OR_VERSION_MISMATCH;
        }
    }

    public void reportIncident(
            @Nullable Object adLoadObject,
            @NonNull AdFormat adFormat,
            @NonNull AdSdk adNetwork,
            @Nullable String creativeId,
            @NonNull String adUnitId,
            @Nullable AHListener adListener,
            @NonNull Set<AdBlockReason> blockReasons,
            @NonNull Set<AdBlockReason> reportReasons,
            @Nullable String userDefineApp,
            @Nullable String userDefineDomain
    ) {
        // Nothing happens when both sets are empty. A non-empty blockReasons marks the tracker
        // blocked, while report-only reasons leave the flag as it is.
        if (blockReasons.isEmpty() && reportReasons.isEmpty()) return;
        // The old value is read before blocked is set, so that only the first blocking incident
        // reaches the reporter or onAdBlocked.
        boolean prevBlocked = blocked.get();
        if (!blockReasons.isEmpty()) {
            blocked.set(true);
        }
        // True for any format that is not full-screen, and for full-screen formats only while the
        // tracker is not stopped; for example, an interstitial reported after block() gets false.
        boolean shouldLoadNewAd = !adFormat.isFullScreenFormat() || !stopped.get();
        if (wrapperListener != null) {
            // With a reporter attached, any incident that follows an earlier block is logged and
            // dropped, even one that carries only report reasons.
            if (!prevBlocked) {
                wrapperListener.reportIncident(adLoadObject, adFormat, adNetwork, creativeId, adUnitId, blockReasons, reportReasons, userDefineApp, userDefineDomain, shouldLoadNewAd, stopped.get());
            } else {
                ErrorReporter.debug("Was already blocked, skipping another customMediationListenerWrapper.onAdIncident call!");
                return;
            }
        } else {
            // Without a reporter, the app listener is used instead; with neither set, the incident
            // only changes the blocked flag.
            if (adListener != null) {
                AdIncidentInfo adIncidentInfo = new AdIncidentInfo(blockReasons.toArray(new AdBlockReason[0]), reportReasons.toArray(new AdBlockReason[0]), shouldLoadNewAd, userDefineApp, userDefineDomain);
                adIncidentInfo.setView(adLoadObject);
                adIncidentInfo.setAdFormat(adFormat);
                adIncidentInfo.setUnitId(adUnitId);
                adIncidentInfo.setAdNetwork(adNetwork);
                adIncidentInfo.setCreativeId(creativeId);
                // The incident is logged right away, but the listener is notified later, after the
                // wait given by getBlockDelay.
                logIncident(adIncidentInfo);
                // For example, a full-screen format with shouldLoadNewAd true waits 800, and every
                // other case waits 0.
                ClassChecker.post(() -> {
                    notifyIncidentListener(blockReasons, prevBlocked, adIncidentInfo, adFormat, adListener, shouldLoadNewAd);
                }, getBlockDelay(shouldLoadNewAd, adFormat));
            }
        }
    }

    private void notifyIncidentListener(Set<AdBlockReason> blockReasons, boolean prevBlocked, AdIncidentInfo adIncidentInfo, AdFormat adFormat, AHListener adListener, boolean shouldLoadNewAd) {
        // onAdBlocked fires only for the first blocking incident. shouldLoadNewAd is recomputed
        // from stopped because the tracker may have been stopped during the delay.
        if (!blockReasons.isEmpty() && !prevBlocked) {
            adIncidentInfo.setShouldLoadNewAd(!adFormat.isFullScreenFormat() || !stopped.get());
            adListener.onAdBlocked(adIncidentInfo);
            onIncident(adIncidentInfo);
        }
        if (adListener instanceof AHIncident) {
            // For AHIncident listeners, the same info object is changed again: shouldLoadNewAd
            // becomes true only when block reasons exist and the value computed at report time was
            // true, so a report-only incident says false.
            adIncidentInfo.setShouldLoadNewAd(!blockReasons.isEmpty() && shouldLoadNewAd);
            ((AHIncident) adListener).onAdIncident(adIncidentInfo);
        }
    }

    /**
     * Runs after each onAdBlocked notification; its body is empty.
     */
    public final void onIncident(AdIncidentInfo adIncidentInfo) {
    }

    // Full-screen ads that may be replaced get their incident callback delayed
    public final long getBlockDelay(boolean blocking, AdFormat adFormat) {
        // Returns 800 only when both conditions hold and 0 otherwise; reportIncident passes its
        // shouldLoadNewAd as the blocking argument.
        return blocking && adFormat.isFullScreenFormat() ? 800 : 0;
    }

    public void logIncident(@NonNull AdIncidentInfo adIncidentInfo) {
        // Builds the message only in debug mode. A null network, format or view prints as empty
        // text, null unit and creative ids print as null, and the user-defined app and domain
        // lines are left out when empty.
        if (MibeFenInternal.instance.isDebugEnabled()) {
            String log =
                    "MibeFen Incident Detected - " +
                            "\n AdNetwork: " + (adIncidentInfo.getAdNetwork() != null ? adIncidentInfo.getAdNetwork() : "") +
                            "\n AdFormat: " + (adIncidentInfo.getAdFormat() != null ? adIncidentInfo.getAdFormat().name() : "") +
                            "\n AdUnitId: " + adIncidentInfo.getUnitId() +
                            "\n CreativeId: " + adIncidentInfo.getCreativeId() +
                            "\n Blocking Reasons: " + Arrays.toString(adIncidentInfo.getBlockReasons()) +
                            "\n Reporting Reasons: " + Arrays.toString(adIncidentInfo.getReportReasons()) +
                            "\n ShouldLoadNewAd: " + adIncidentInfo.getShouldLoadNewAd() +
                            (!TextUtils.isEmpty(adIncidentInfo.getUserDefineApp()) ? "\n User Define App: " + adIncidentInfo.getUserDefineApp() : "") +
                            (!TextUtils.isEmpty(adIncidentInfo.getUserDefineDomain()) ? "\n User Define Domain: " + adIncidentInfo.getUserDefineDomain() : "") +
                            "\n AdView Object HashCode: " + (adIncidentInfo.getView() != null ? adIncidentInfo.getView().hashCode() : "");

            ErrorReporter.log(log);
        }
    }

    public void reset() {
        // Resets flags and deferral but keeps the reporter and the event bus.
        initState();
    }

    public void release() {
        // Unlike reset, this also clears the reporter and detaches it, so later incidents go to
        // the app listener instead.
        initState();
        if (wrapperListener != null) {
            wrapperListener.clear();
        }
        wrapperListener = null;
    }

    public void flushPending() {
        // Does nothing unless deferral is enabled. Under the lock it marks the flush as done and
        // takes the held task, then posts the task outside the lock; after that, analyzeAsync runs
        // tasks at once until clearPending.
        if (!enabled.get()) return;
        Runnable task;
        synchronized (lock) {
            pending.set(true);
            task = pendingTask;
            pendingTask = null;
        }
        if (task != null) {
            ClassChecker.post(task);
        }
    }

    public final void clearPending() {
        synchronized (lock) {
            pendingTask = null;
            // Clearing also turns deferral off, so analysis after a reset runs at once until
            // setEnabled(true).
            enabled.set(false);
            pending.set(false);
        }
    }

    public void setListener(AdIncidentReporter listener) {
        this.wrapperListener = listener;
    }

    public AdIncidentReporter getListener() {
        return wrapperListener;
    }

    public void setAnalysisListener(EventBus eventBus) {
        this.analysisListener = eventBus;
    }

    public void setEnabled(boolean enabled) {
        // Does not touch pending, so after a flush, tasks keep running at once even if deferral is
        // enabled again.
        this.enabled.set(enabled);
    }

    public boolean hasListener() {
        return wrapperListener != null;
    }

    public final void analyzeAsync(@NonNull AHAnalyze adListener, @NonNull AdAnalyzedInfo adAnalyzedInfo) {
        Runnable task = () -> notifyAnalyzed(adListener, adAnalyzedInfo);
        boolean shouldRunNow = false;
        synchronized (lock) {
            // Runs at once when deferral is off or a flush has already happened. Otherwise the
            // task replaces any held one, so of several analyses before a flush only the last is
            // delivered.
            if (!enabled.get() || pending.get()) {
                shouldRunNow = true;
            } else {
                pendingTask = task;
            }
        }
        // Posted outside the lock so the listener never runs while the lock is held.
        if (shouldRunNow) {
            ClassChecker.post(task);
        }
    }

    private void notifyAnalyzed(AHAnalyze adListener, AdAnalyzedInfo adAnalyzedInfo) {
        adListener.onAdAnalyzed(adAnalyzedInfo);
        // Runs after the listener callback; its body is empty.
        onAnalyzed(adAnalyzedInfo);
    }

    public final void onAnalyzed(AdAnalyzedInfo adAnalyzedInfo) {
    }
}
