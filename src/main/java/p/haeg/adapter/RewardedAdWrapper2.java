/*
 * Watches an AppLovin MAX rewarded ad for the blocker. The constructor fetches the registered SDK
 * adapter, keeps the app's own MAX listener and starts the load cycle. Once hooked, revenue events
 * pass through this class's listener, which posts them to the dispatcher and then forwards them to
 * the app's earlier revenue listener. When the ad is blocked, MAX's adapter listener and this
 * class's listener are told it was hidden. When it is force-closed, a state is injected into the
 * fullscreen ad. Reset puts the app's revenue listener back and clears the shown state.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.impl.mediation.ads.MaxRewardedAdImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class RewardedAdWrapper2 extends NonEmptyCheckAdapter<MaxRewardedAd> {
    public final MaxRewardedAdListener callbackListener;
    /**
     * Set only after the app's revenue listener has been read from MAX's implementation; reset
     * checks it before putting that listener back.
     */
    public final AtomicBoolean revenueListenerHooked = new AtomicBoolean(false);
    public AdSdkAdapterHolder sdkAdapterHolder;
    public final AtomicBoolean hiddenHandled = new AtomicBoolean(false);
    public final AtomicBoolean adShown = new AtomicBoolean(false);
    public MaxAdRevenueListener adRevenueListener;
    /**
     * Weak reference to the last MAX ad, used to report it hidden; it is null at start and after
     * reset.
     */
    public WeakReference<MaxAd> lastAd = null;
    public long lastClickTime;

    public RewardedAdWrapper2(@NonNull MediationParams mediationParams) {
        super(mediationParams);

        initSdkAdapter();
        callbackListener = (MaxRewardedAdListener) mediationParams.getListener();
        runLoadCycle();
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadAd() {

    }

    @NonNull
    @Override
    public MediatorExtraData createMediatorData(@NonNull MaxRewardedAd maxAd, String s, Object o) {
        // Also records the MAX ad unit id in adId, which becomes the id of the extra data.
        adId = maxAd.getAdUnitId();
        return new MediatorExtraData(AdSdk.MAX, maxAd, AdFormat.REWARDED, adId);
    }

    public final MaxRewardedAdListener listener3 = new RewardedAdWrapperListener(this);

    @Override
    public void onShowAd() {

    }

    public final MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(@NonNull MaxAd maxAd) {
            // Read once into a local so the same value is both checked and used.
            EventBus tracker = dispatcher;
            if (tracker != null) {
                tracker.post(AdEvent.ON_REVENUE_EXTRACTED, AppLovinHelper.INSTANCE.toRevenueJson(maxAd));
            }
            // When no app listener was captured, only the dispatcher hears the event.
            if (adRevenueListener != null) {
                adRevenueListener.onAdRevenuePaid(maxAd);
            }
        }
    };

    public final void notifyHiddenIfShown() {
        // Only an ad marked shown, whose weak reference still holds an object, is reported hidden;
        // otherwise nothing happens.
        if (adShown.get()) {
            if (lastAd != null && lastAd.get() != null) {
                 listener3.onAdHidden(lastAd.get());
            }
        }
    }

    public final void hookRevenueListener() {
        // Needs a live ad and MAX's implementation class at runtime; otherwise no hook is made and
        // the flag stays false.
        if (adRef != null && adRef.get() != null && ClassChecker.isClassAvailable("com.applovin.impl.mediation.ads.MaxRewardedAdImpl")) {
            MaxRewardedAdImpl ad = ReflectionUtils.getFieldByType(MaxRewardedAdImpl.class, adRef.get(), 0);
            if (ad != null) {
                // keep the app's own revenue listener so revenue events can still be forwarded to it
                adRevenueListener = FieldAccessor.getField(ad, "revenueListener", 2, MaxAdRevenueListener.class);
                revenueListenerHooked.set(true);
                // The new listener goes on both the public ad and the implementation found inside
                // it, so events from either one reach it.
                adRef.get().setRevenueListener(revenueListener);
                ad.setRevenueListener(revenueListener);
            }
        }
    }

    @Override
    public void resetAndRestart() {
        super.resetAndRestart();
        // Restores the app's listener only when this class had hooked one, then drops its copy.
        // Without the flag check, an unhooked ad's listener would be overwritten with null.
        if (adRef != null && adRef.get() != null && revenueListenerHooked.get()) {
            adRef.get().setRevenueListener(adRevenueListener);
            revenueListenerHooked.set(false);
            adRevenueListener = null;
        }
        hiddenHandled.set(false);
        adShown.set(false);
        if (lastAd != null) {
            lastAd.clear();
        }
        lastAd = null;
    }

    public final void initSdkAdapter() {
        sdkAdapterHolder = (AdSdkAdapterHolder) AdRegistry.getInstance().getAdapter(AdSdk.APPLOVIN, AdFormat.REWARDED);
    }

    @Override
    public Unit onBlockReasons(@Nullable AdBlockReason[] adBlockReasonInfo) {
        super.onBlockReasons(adBlockReasonInfo);
        // After the base handling, a blocked ad is closed from the app's view. Both steps are
        // skipped when MAX's adapter listener class is absent.
        if (ClassChecker.isClassAvailable("com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener")) {
            MaxRewardedAdapterListener adapterListener = ReflectionUtils.getFieldByKey(AdObjectType.APPLOVIN_REWARDED_ADAPTER_LISTENER, MaxRewardedAdapterListener.class, adRef.get(), 4);
            if (adapterListener != null) {
                // MAX's adapter listener, when one is found in the ad, hears that the rewarded ad
                // was hidden.
                adapterListener.onRewardedAdHidden();
            }
            notifyHiddenIfShown();
        }

        return Unit.INSTANCE;
    }

    public final Unit reportAdClosed(@Nullable Object ad) {
        // The ad argument is unused; the helper acts on the current ad reference instead.
        AppLovinHelper.INSTANCE.injectStateIntoFullscreenAd(adRef.get(), 0);
        return Unit.INSTANCE;
    }

    @Override
    public void onReloaded() {
        super.onReloaded();
        // The adapter is fetched again after a reload, so one registered since construction is
        // picked up.
        initSdkAdapter();
    }

    @Override
    public void registerListeners() {
        // Both force-close triggers, the time limit and the click threshold, go to the same
        // handler.
        eventListeners.add(new EventData(AdEvent.BEFORE_AD_FORCE_CLOSED_TIME_LIMIT, this::reportAdClosed));
        eventListeners.add(new EventData(AdEvent.BEFORE_AD_FORCE_CLOSED_CLICK_THRESHOLD, this::reportAdClosed));
    }

    @Nullable
    @Override
    public Object createAdObject() {
        return listener3;
    }
}
