/*
 * Wraps a Google Ad Manager banner view: it saves the view's original AdListener in onLoadAd,
 * installs its own listener in onShowAd, and sends every load reported by that listener into
 * processLoadedAd. If the view is still held and no direct-mediation not-verify reason is set, the
 * load is packaged as MediatorExtraData and run as an AdTask. That task's handleAdLoaded records
 * the response, hands the ad to loadAd and may show it, and the original listener hears onAdLoaded
 * only after the task reports back. Any other load forwards onAdLoaded at once and may raise a
 * not-verified event.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import kotlin.Unit;

public class AdManagerBanner extends AbstractAdHandler<AdManagerAdView> {

    /**
     * The listener the view carried before onShowAd swapped in internalListener.
     * AdManagerBannerListener forwards callbacks to it, and destroy puts it back on the view.
     */
    public AdListener adListener = null;
    /**
     * Null until ensureHelper runs on the first load that takes the task path, and nulled again in
     * destroy. While it is null, handleAdLoaded skips the revenue sync.
     */
    public PaidEventForwarder helper = null;
    public final AdListener internalListener = new AdManagerBannerListener(this);

    public AdManagerBanner(@NonNull MediationParams m) {
        super(m);
        runLoadCycle();
    }

    private void notifyAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
            onResume();
        }
    }

    private OnPaidEventListener getPaidEventListener() {
        return adRef.get().getOnPaidEventListener();
    }

    /**
     * Body of the AdTask queued by processLoadedAd; it does nothing if the view is gone when the
     * task runs. When checkAdapter returns true, processing stops after loadAd, so no show
     * attempt, adId update or event-handler call happens. Otherwise adId becomes the response id,
     * or null when there is no response info.
     */
    private void handleAdLoaded(MediatorExtraData ad, String adapterClassName) {
        if (adRef == null || adRef.get() == null) {
            return;
        }
        AdResponseTracker.trackResponseInfo(adRef.get().getResponseInfo(), ad);
        AdResponseTracker.trackAd(adRef.get(), ad, adapterClassName);
        loadAd(adRef.get(), ad, adapterClassName);
        if (checkAdapter(currentRequest, AdFormat.BANNER))
            return;
        tryShow(currentRequest.getCachedAd());
        adId = adRef.get().getResponseInfo() != null ? adRef.get().getResponseInfo().getResponseId() : null;
        if (getEventHandler() != null) {
            getEventHandler().onAdLoaded(currentRequest.getOrCreateReferent());
            if (helper != null) helper.syncRevenue(true);
        }
    }

    // Called when the load task reports back; hands the loaded event to the publisher's listener
    private void onTaskFinished(Object result) {
        ClassChecker.runTask(this::notifyAdLoaded);
    }

    @Override
    public void onLoadAd() {
        // Must run before onShowAd. If it ran afterwards, it would capture internalListener
        // itself, and every forwarding call in the listener would call back into itself.
        adListener = adRef.get().getAdListener();
    }

    @Override
    public void onShowAd() {
        if (adRef != null && adRef.get() != null) {
            adRef.get().setAdListener(internalListener);
        }
    }

    /**
     * Idempotent: later calls keep the existing forwarder, so repeated loads share one until
     * destroy clears it. The forwarder and its syncer use the handler's scope and dispatcher.
     */
    public final void ensureHelper() {
        if (helper != null) return;
        helper = new PaidEventForwarder(
                this::getPaidEventListener,
                this::applyPaidEventListener,
                scope,
                dispatcher,
                new AdNetworkAndRevenueSyncer(scope, dispatcher)
        );
    }

    @Override
    public void processLoadedAd(@Nullable Object result) {

        if (callbacks != null) {
            callbacks.reset();
        }
        markLoadTime();

        DirectMediationAdNotVerifyReason directMediationNotVerifyReason = MibeFenInternal.INSTANCE.getDirectMediationNotVerifyReason();
        // The task path needs both a live view and no reason. For example, a live view with a
        // reason set goes to the else branch, which still forwards onAdLoaded and then raises the
        // not-verified event.
        if (adRef != null && adRef.get() != null && directMediationNotVerifyReason == null) {
            ensureHelper();
            String mediationAdapterClassName = adRef.get().getResponseInfo() != null ? adRef.get().getResponseInfo().getMediationAdapterClassName() : AdSdk.GAM.getName();

            MediatorExtraData mediatorExtraData = createAdInfo(adRef.get(), null, null);
            AdSize adSize = adRef.get().getAdSize();
            if (adSize != null) {
                // If building the format info fails, the error is reported and the load continues
                // without format info.
                try {
                    mediatorExtraData.setFormatInfo(new AdFormatInfo(AdFormat.BANNER, adSize.getWidth(), adSize.getHeight()));
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }
            }
            AdTask adTask = new AdTask(() -> handleAdLoaded(mediatorExtraData, mediationAdapterClassName));
            AdLoadManager2.getInstance().loadWithListener(adTask, this::onTaskFinished);
        } else {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            if (directMediationNotVerifyReason != null) {
                if (callbacks != null) {
                    // When the view is gone, the event carries an empty ad unit id and a null
                    // view.
                    callbacks.onAdNotVerified(new AdBlockEvent(AdFormat.BANNER, adRef != null && adRef.get() != null ? adRef.get().getAdUnitId() : "", adRef != null ? adRef.get() : null, AdSdk.NONE, null,  listener, directMediationNotVerifyReason));
                }
            }
        }
    }

    @Override
    public void onAdViewReady() {
    }

    @Override
    @Nullable
    public Object getInternalListener() {
        return internalListener;
    }

    @NonNull
    public MediatorExtraData createAdInfo(AdManagerAdView adObject, @Nullable String mediationAdapterClassName, @Nullable Object resultAd) {
        adUnitId = adObject.getAdUnitId();
        return new MediatorExtraData(AdSdk.GAM, adObject, AdFormat.BANNER, adUnitId);
    }

    @Override
    public void destroy() {
        // The forwarder is released first. The view's callbacks are then handed back to the
        // original listener, so internalListener stops receiving them before the base teardown.
        if (helper != null) {
            helper.release();
            helper = null;
        }
        if (adRef != null && adRef.get() != null) {
            adRef.get().setAdListener(adListener);
        }
        super.destroy();
    }

    /**
     * Setter half for PaidEventForwarder. It returns Unit.INSTANCE so that the method reference
     * fits a Kotlin function returning Unit.
     */
    private Unit applyPaidEventListener(OnPaidEventListener listener) {
        adRef.get().setOnPaidEventListener(listener);
        return Unit.INSTANCE;
    }
}
