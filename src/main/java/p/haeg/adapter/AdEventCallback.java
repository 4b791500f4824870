/*
 * Routes verifier callbacks back into an AdBaseController and turns them into controller flags,
 * dispatcher events and events-bridge reports. On video detection it sets the controller's
 * force-closed flag, posts the extracted filter data and schedules evaluateFilters as a background
 * task. evaluateFilters searches the wrapper's error-message string for registry signatures and
 * then tells the bridge whether the ad loaded cleanly or was not verified. Block and report
 * callbacks set the controller's blocked and thresholdBlocked flags, which hasBlockVerdict and
 * hasReportVerdict read back.
 */
package p.haeg.adapter;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.listeners.AHListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class AdEventCallback implements VerifierCallback {

    public final AdBaseController controller;

    public AdEventCallback(AdBaseController controller) {
        this.controller = controller;
    }

    @Override
    public void onVideoDetected() {
        // The flag is set before any work, so only the first detection runs; later calls do
        // nothing while the flag stays true.
        if (!controller.getForceClosed().get()) {
            controller.getForceClosed().set(true);
            notifyFilterDataExtracted();
            // Filter matching runs as a background task rather than on the caller's thread.
            AdLoadManager2.getInstance().postBackground(new AdTask(this::evaluateFilters));
            if (controller.adWrapper != null) {
                controller.getEventDispatcher().post(AdEvent.ON_AD_MEDIA_TYPE_EXTRACTED, controller.adWrapper.getConfig());
            }
        }
    }

    private void evaluateFilters() {
        // adWrapper is read again because the task runs later and destroy may have nulled it
        // meanwhile.
        AdController adWrapper = controller.adWrapper;
        if (adWrapper == null) {
            return;
        }
        String htmlStr = adWrapper.getErrorMessage();
        boolean hasMatch = false;
        // An empty string and a string with no signature hit both end in onNoMatch, with hasMatch
        // left false.
        if (TextUtils.isEmpty(htmlStr)) {
            controller.reporter.onNoMatch();
        } else {
            Set<String> foundNetworks = WebViewProvider.findMatches(
                    htmlStr,
                    AdRegistry.getInstance().getSignatures()
            );
            if (!foundNetworks.isEmpty()) {
                hasMatch = checkFilters(foundNetworks);
            } else {
                controller.reporter.onNoMatch();
            }
        }
        // The bridge is notified on every path that reaches here, including a match.
        notifyAdResult(hasMatch);
    }

    /**
     * Returns early without a reporting outcome when params, the events bridge or the wrapper is
     * missing. If the wrapper's filter data marks the advertiser as blocked, the bridge gets
     * onAdNotVerified with the house-campaign reason whatever hasMatch is. Otherwise onAdLoaded is
     * sent only when there was no match.
     */
    public final void notifyAdResult(boolean hasMatch) {
        AdParams params = controller.getParams();
        if (params == null) {
            return;
        }
        AdVerificationTracker tracker = params.getEventsBridge();
        if (tracker == null || controller.adWrapper == null) {
            return;
        }
        MediatorExtraData mediatorExtraData = params.getMediatorExtraData();
        Object actualAdObject = mediatorExtraData != null ? mediatorExtraData.getAdObject() : null;
        AdSdk sdk = controller.adWrapper.getSdk();
        String adUnitId = controller.adWrapper.getAdUnitId();
        AHListener publisherListener = params.getPublisherEventsBridge();
        AdFilterData adFilterData = controller.adWrapper.getAdInfoHolder();
        if (adFilterData != null && adFilterData.isAdvertiserBlocked()) {
            tracker.onAdNotVerified(new AdBlockEvent(controller.adFormat, adUnitId, actualAdObject, sdk, controller.adWrapper.formatAdInfo(null), publisherListener, DirectMediationAdNotVerifyReason.NOT_ANALYZED_HOUSE_CAMPAIGN));
        } else {
            if (!hasMatch) {
                tracker.onAdLoaded(new AdBlockEvent(controller.adFormat, adUnitId, actualAdObject, sdk, controller.adWrapper.formatAdInfo(null), publisherListener));
            }
        }
    }

    /**
     * Posts filter data only when both the wrapper and its filter data exist.
     */
    public final void notifyFilterDataExtracted() {
        AdController adWrapper = controller.adWrapper;
        if (adWrapper != null) {
            AdFilterData info = adWrapper.getAdInfoHolder();
            if (info != null) {
                controller.getEventDispatcher().post(AdEvent.ON_AD_FILTER_DATA_EXTRACTED, info);
            }
        }
    }

    /**
     * Any exception from the controller check is reported and counts as no match.
     */
    public final boolean checkFilters(Set<String> networks) {
        try {
            return controller.hasMatchingFilter(networks);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    @Override
    public void onCustomData(String eventName, String trackedId) {
        controller.onAdEvent(eventName, trackedId);
    }

    @Override
    public void onAdReported(@NonNull WeakReference<WebView> webView, @NonNull Set<AdBlockReason> expectedBlockReason, @NonNull Set<AdBlockReason> observedBlockReason, @Nullable String verificationVendor, @Nullable String verificationScriptUrl) {
        // thresholdBlocked is set even when there is no bridge or wrapper to receive the incident.
        controller.thresholdBlocked = true;
        if (controller.getParams().getEventsBridge() != null && controller.adWrapper != null) {
            AdVerificationTracker adVerificationTracker = controller.getParams().getEventsBridge();
            // webView.get() may return null if the view has been collected; that null is what
            // formatAdInfo receives.
            adVerificationTracker.reportIncident(
                    controller.getParams().getMediatorExtraData().getAdObject(),
                    controller.adFormat,
                    controller.adWrapper.getSdk(),
                    controller.adWrapper.formatAdInfo(webView.get()),
                    controller.adWrapper.getAdUnitId(),
                    controller.getParams().getPublisherEventsBridge(),
                    expectedBlockReason,
                    observedBlockReason,
                    verificationVendor,
                    verificationScriptUrl);
        }
    }

    @Override
    public void onAdBlocked(@NonNull WeakReference<WebView> webView, @NonNull Set<AdBlockReason> expectedBlockReason, @Nullable String verificationVendor, @Nullable String verificationScriptUrl) {
        // Order: the verifier is told first, then the blocked flag and ad start are set, then the
        // block event is posted, and finally the incident is reported with an empty observed set.
        // Through onAdReported this also sets thresholdBlocked.
        if (controller.verifier != null) {
            controller.verifier.onBeforeRefresh();
        }
        controller.blocked = true;
        controller.onAdStart();
        controller.getEventDispatcher().post(AdEvent.ON_AD_BLOCKED, expectedBlockReason.toArray(new AdBlockReason[expectedBlockReason.size()]));
        onAdReported(webView, expectedBlockReason, new HashSet<>(), verificationVendor, verificationScriptUrl);
    }

    @Override
    public void onMessage(String payload) {
        if (controller.verifier != null) {
            // The payload becomes the verifier's fallback id; it is dropped if the verifier is
            // already gone.
            controller.verifier.setFallbackId(payload);
        }
    }

    @Override
    public void stopAd() {
        // Calls the controller's onAdStop, not its onStop; onStop is the method that stops the
        // reporter.
        controller.onAdStop();
    }

    @Override
    public boolean hasBlockVerdict() {
        return controller.blocked;
    }

    @Override
    public boolean hasReportVerdict() {
        return controller.thresholdBlocked;
    }
}
