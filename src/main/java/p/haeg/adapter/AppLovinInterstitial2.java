/*
 * Wraps a MaxInterstitialAd and owns the AppLovinAdListener and the shared state it changes:
 * display and close flags, the shown ad and the click clock. The constructor takes the publisher's
 * listener from the params, then runs the base load cycle. createAdObject hands out the internal
 * listener. Revenue is intercepted on first load: the SDK's existing revenue listener is read
 * reflectively and saved. internalRevenueListener then replaces it on both objects and posts the
 * revenue JSON to the bus before forwarding to the saved listener. When block reasons arrive, it
 * signals the hide through the network adapter listener, stops the lifecycle listener and replays
 * onAdHidden.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class AppLovinInterstitial2 extends NonEmptyCheckAdapter<MaxInterstitialAd> {

    public MaxAdRevenueListener revenueListener;
    /**
     * Atomic flags shared with the listener callbacks; resetAndRestart clears them on each new
     * load.
     */
    public final AtomicBoolean adClosed = new AtomicBoolean(false);
    public final AtomicBoolean revenueListenerAttached = new AtomicBoolean(false);
    public final AtomicBoolean adDisplayed = new AtomicBoolean(false);
    public WeakReference<MaxAd> shownAd = null;
    /**
     * Created during field initialisation with this, which is safe here because the listener only
     * reads owner fields when callbacks arrive.
     */
    public final MaxAdListener adListener = new AppLovinAdListener(this);

    public final MaxAdListener externalAdListener;

    public long lastEventTime;

    public AppLovinInterstitial2(@NonNull MediationParams baseParams) {
        super(baseParams);
        // Throws ClassCastException if the params' listener is not a MaxAdListener.
        externalAdListener = (MaxAdListener) baseParams.getListener();
        runLoadCycle();
        // Starts the click debounce clock, so clicks within 200 ms of construction are ignored.
        lastEventTime = System.currentTimeMillis();
    }

    @Override
    public void resetAndRestart() {
        super.resetAndRestart();
        if (adRef != null) {
            adRef.get();
        }
        adClosed.set(false);
        adDisplayed.set(false);
        if (shownAd != null) {
            shownAd.clear();
        }
        shownAd = null;
    }

    public final MaxAdRevenueListener internalRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(@NonNull MaxAd ad) {
            // The dispatcher is read on every payment, so a bus set after construction is used.
            EventBus eventBus = AppLovinInterstitial2.this.dispatcher;
            if (eventBus != null) {
                eventBus.post(AdEvent.ON_REVENUE_EXTRACTED, AppLovinHelper.INSTANCE.toRevenueJson(ad));
            }
            // Forwarding to the saved listener keeps any revenue callback that was registered
            // before the swap.
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        }
    };

    @Override
    public void onShowAd() {
        // Do nothing
    }

    @Override
    public void onLoadAd() {
        // Do nothing
    }

    public final void notifyAdHiddenIfShown() {
        // Replays a hide only after a display and while the shown ad is still reachable. In the
        // verified path, adClosed in onAdHidden stops a second close.
        if (adDisplayed.get()) {
            if (shownAd != null && shownAd.get() != null) {
                adListener.onAdHidden(shownAd.get());
            }
        }
    }

    public final void tryAttachRevenueListener() {
        // One attempt per adapter instance: the flag is set before the reflective lookup, so a
        // lookup that finds nothing is not retried.
        if (!revenueListenerAttached.get() && adRef != null && adRef.get() != null) {
            revenueListenerAttached.set(true);
            // The class check keeps the code from touching MaxFullscreenAdImpl when the SDK lacks
            // that internal class.
            if (ClassChecker.isClassAvailable("com.applovin.impl.mediation.ads.MaxFullscreenAdImpl")) {
                MaxFullscreenAdImpl ad = ReflectionUtils.findByType(MaxFullscreenAdImpl.class, adRef.get(), 0);
                if (ad != null) {
                    // The existing listener is saved before replacing it, so
                    // internalRevenueListener can chain to it.
                    revenueListener = FieldAccessor.getFieldValue(ad, "revenueListener", 1, MaxAdRevenueListener.class);
                    adRef.get().setRevenueListener(internalRevenueListener);
                    ad.setRevenueListener(internalRevenueListener);
                }
            }
        }
    }

    @Override
    public Unit onBlockReasons(@Nullable AdBlockReason[] forcedBlockReasons) {
        super.onBlockReasons(forcedBlockReasons);
        // If the adapter listener class is unavailable, only the base block handling runs.
        if (ClassChecker.isClassAvailable("com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener")) {
            MaxInterstitialAdapterListener listener = ReflectionUtils.findByPath(AdObjectType.APPLOVIN_INTERSTITIAL_ADAPTER_LISTENER, MaxInterstitialAdapterListener.class, adRef.get(), 4);
            if (listener != null) {
                listener.onInterstitialAdHidden();
            }
            if (getLifecycleListener() != null) {
                getLifecycleListener().onStop();
            }
            notifyAdHiddenIfShown();
        }
        return Unit.INSTANCE;
    }

    public final Unit trackAdShown(@Nullable Object sdkAdResponse) {
        // Ignores its argument; it is registered for both forced-close events below.
        AppLovinHelper.INSTANCE.injectStateIntoFullscreenAd(adRef.get(), 0);
        return Unit.INSTANCE;
    }

    @Override
    public void registerListeners() {
        eventListeners.add(new EventData(AdEvent.BEFORE_AD_FORCE_CLOSED_TIME_LIMIT, this::trackAdShown));
        eventListeners.add(new EventData(AdEvent.BEFORE_AD_FORCE_CLOSED_CLICK_THRESHOLD, this::trackAdShown));
    }

    @Nullable
    @Override
    public Object createAdObject() {
        return adListener;
    }

    @NonNull
    public MediatorExtraData createAdInfo(@NonNull MaxInterstitialAd ad, String adapterClassName, Object config) {
        // Also stores the ad unit id on the adapter as a side effect.
        adUnitId = ad.getAdUnitId();
        return new MediatorExtraData(AdSdk.MAX, ad, AdFormat.INTERSTITIAL, adUnitId);
    }
}
