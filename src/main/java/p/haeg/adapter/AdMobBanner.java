/*
 * Wraps an AdMob AdView: it saves the view's original AdListener in onLoadAd, installs
 * AdMobBannerListener in onShowAd, and sends loads through processLoadedAd. A load with a live
 * view and no not-verify reason gets a paid-event forwarder, an adId from the response, and
 * MediatorExtraData sized to the banner. It then runs handleAdLoaded as an AdTask, and the
 * original listener hears onAdLoaded only once that task reports back. Any other load forwards
 * onAdLoaded straight away and may raise a not-verified event.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;

import kotlin.Unit;

public class AdMobBanner extends AbstractAdHandler<AdView> {

    /**
     * Filled from the view in onLoadAd, before onShowAd replaces the view's listener. The
     * forwarding listener relays callbacks to it, and destroy restores it on the view.
     */
    public AdListener adListener = null;
    /**
     * Built by ensureHelper on the first load that reaches the task path, and cleared by destroy.
     */
    public PaidEventForwarder helper = null;
    public final AdListener internalListener = new AdMobBannerListener(this);

    public AdMobBanner(@NonNull MediationParams m) {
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
     * Runs inside the AdTask; it returns early if the view has been released. A true result from
     * checkAdapter ends processing after loadAd, so there is no show attempt, no event-handler
     * notification and no revenue sync.
     */
    private void handleAdLoaded(MediatorExtraData ad, String mediationAdapter) {
        if (adRef == null || adRef.get() == null) {
            return;
        }
        AdResponseTracker.trackResponseInfo(adRef.get().getResponseInfo(), ad);
        AdResponseTracker.trackAd(adRef.get(), ad, mediationAdapter);
        loadAd(adRef.get(), ad, mediationAdapter);
        if (checkAdapter(currentRequest, AdFormat.BANNER)) {
            return;
        }
        tryShow(currentRequest.getCachedAd());
        if (getEventHandler() != null) {
            getEventHandler().onAdLoaded(currentRequest.getOrCreateReferent());
            // Revenue is synced only when an event handler exists and the forwarder has been
            // built.
            if (helper != null) helper.syncRevenue(true);
        }
    }

    // Called when the load task reports back; hands the loaded event to the publisher's listener
    private void onTaskFinished(Object result) {
        ClassChecker.runTask(this::notifyAdLoaded);
    }

    @Override
    public void onLoadAd() {
        // If this ran after onShowAd, it would capture internalListener, and the listener's
        // forwarding calls would loop back into themselves.
        adListener = adRef.get().getAdListener();
    }

    @Override
    public void onShowAd() {
        if (adRef != null && adRef.get() != null) {
            adRef.get().setAdListener(internalListener);
        }
    }

    /**
     * Idempotent: once a forwarder exists, later loads reuse it. Its getter and setter read and
     * write the view's paid-event listener.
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
        // Both conditions are needed for the task path. A null view or a set reason leads to the
        // immediate onAdLoaded forward instead.
        if (adRef != null && adRef.get() != null && directMediationNotVerifyReason == null) {
            ensureHelper();
            String mediationAdapterClassName = adRef.get().getResponseInfo() != null ? adRef.get().getResponseInfo().getMediationAdapterClassName() : AdSdk.ADMOB.getName();
            // adId is refreshed only when response info exists; otherwise the value from an
            // earlier load remains.
            if (adRef.get().getResponseInfo() != null) {
                adId = adRef.get().getResponseInfo().getResponseId();
            }
            MediatorExtraData mediatorExtraData = createAdInfo(adRef.get(), null, null);
            // Format info is attached only when the view reports a size.
            if (adRef.get().getAdSize() != null) {
                mediatorExtraData.setFormatInfo(new AdFormatInfo(AdFormat.BANNER, adRef.get().getAdSize().getWidth(), adRef.get().getAdSize().getHeight()));
            }
            AdTask adTask = new AdTask(() -> handleAdLoaded(mediatorExtraData, mediationAdapterClassName));
            AdLoadManager2.getInstance().loadWithListener(adTask, this::onTaskFinished);
        } else {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            if (directMediationNotVerifyReason != null) {
                if (callbacks != null) {
                    // With no view, the event gets an empty ad unit id and a null view object.
                    callbacks.onAdNotVerified(new AdBlockEvent(AdFormat.BANNER, adRef != null && adRef.get() != null ? adRef.get().getAdUnitId() : "", adRef != null ? adRef.get() : null, AdSdk.NONE, null, listener, directMediationNotVerifyReason));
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
        return null;
    }

    @NonNull
    public MediatorExtraData createAdInfo(AdView adObject, @Nullable String mediationAdapterClassName, @Nullable Object resultAd) {
        adUnitId = adObject.getAdUnitId();
        return new MediatorExtraData(AdSdk.ADMOB, adObject, AdFormat.BANNER, adUnitId);
    }

    @Override
    public void destroy() {
        // Releases the forwarder, then returns the view's callbacks to the original listener
        // before the base teardown.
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
     * Returns Unit.INSTANCE so that the method reference matches a Kotlin function returning Unit.
     */
    private Unit applyPaidEventListener(OnPaidEventListener listener) {
        adRef.get().setOnPaidEventListener(listener);
        return Unit.INSTANCE;
    }
}
