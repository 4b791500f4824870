/*
 * MaxAdListener that drives the state of its owning AppLovinInterstitial2 and forwards callbacks
 * to the publisher's externalAdListener. On each load and hide it reads the direct-mediation
 * not-verify reason. With a reason, callbacks pass straight through and the owner's load start and
 * finish hooks are called. Without one, a load runs processAdLoaded through AdLoadManager2, then
 * posts the publisher's onAdLoaded to the UI thread. A hide is also deferred: it posts close
 * events to the bus first, then schedules the publisher's onAdHidden. The listener reads and
 * writes the owner's adDisplayed, adClosed, shownAd, lastEventTime and adId fields.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public class AppLovinAdListener implements MaxAdListener {

    /**
     * Strong reference: the listener is built by its owner and keeps it reachable.
     */
    AppLovinInterstitial2 owner;

    public AppLovinAdListener(AppLovinInterstitial2 owner) {
        this.owner = owner;
    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        DirectMediationAdNotVerifyReason notVerify = MibeFenInternal.INSTANCE.getDirectMediationNotVerifyReason();
        if (notVerify != null) {
            if (owner.externalAdListener != null) {
                owner.externalAdListener.onAdHidden(ad);
                owner.onLoadStart();
            }
        } else {
            // Only the first hide after a display is handled; adClosed blocks a second
            // onAdClosed/onStop. resetAndRestart clears both flags on the next load.
            if (owner.adDisplayed.get() && !owner.adClosed.get()) {
                owner.adClosed.set(true);
                if (owner.getLifecycleListener() != null) {
                    owner.getLifecycleListener().onAdClosed();
                    owner.getLifecycleListener().onStop();
                }
                EventBus eventBus = owner.dispatcher;
                if (eventBus != null) {
                    // The four events are posted through postSync with a callback. That callback
                    // schedules the publisher's onAdHidden on the UI thread after getRetryDelay.
                    eventBus.postSync(new AdEvent[]{AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD, AdEvent.ON_AD_BLOCKED, AdEvent.ON_AD_CLOSED}, () -> postWithDelay(ad));

                }
            }
        }
    }

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        // Resets first, so adClosed, adDisplayed and shownAd from a previous show do not carry
        // over to the new ad.
        owner.resetAndRestart();
        owner.markLoadTime();

        DirectMediationAdNotVerifyReason notVerify = MibeFenInternal.INSTANCE.getDirectMediationNotVerifyReason();

        if (notVerify != null) {
            if (owner.externalAdListener != null) {
                owner.externalAdListener.onAdLoaded(ad);
                owner.onLoadFinish();
            }
            // Reports the ad as not verified with AdSdk.NONE and the reason. If adRef is null, the
            // event carries a null ad object.
            if (owner.callbacks != null) {
                owner.callbacks.onAdNotVerified(new AdBlockEvent(AdFormat.INTERSTITIAL,
                        ad.getAdUnitId(), owner.adRef != null ? owner.adRef.get() : null
                        , AdSdk.NONE, null, owner.listener, notVerify));
            }
        } else {
            // The creative id is stored and the revenue hook attached before the load task runs.
            // This way revenue paid during processing is already intercepted.
            owner.adId = ad.getCreativeId();
            owner.tryAttachRevenueListener();
            // processAdLoaded runs as an AdTask. The block status passed to the completion
            // listener is ignored, so the publisher gets onAdLoaded whether or not the ad was
            // blocked.
            AdLoadManager2.getInstance().loadWithListener(new AdTask(() -> processAdLoaded(ad)),
                    (blockStatus) -> postAdEvent(ad, blockStatus));

        }

    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
        // A weak reference lets notifyAdHiddenIfShown replay onAdHidden for this ad without
        // keeping it alive.
        owner.shownAd = new WeakReference<>(ad);
        owner.adDisplayed.set(true);
        if (owner.callbacks != null) {
            owner.callbacks.block();
        }
        if (owner.getLifecycleListener() != null) {
            owner.getLifecycleListener().displayAd(owner.adRef.get());
        }
        if (owner.externalAdListener != null) {
            owner.externalAdListener.onAdDisplayed(ad);
            // The owner is paused only when a publisher listener exists.
            owner.onPause();
        }
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        // Example: with accepted clicks at 1000 ms, a click at 1150 ms is dropped and one at 1250
        // ms passes. The window counts from the last accepted click. Because the owner sets
        // lastEventTime at construction, clicks in the first 200 ms are dropped too.
        long currentTime = System.currentTimeMillis();
        // Ignore repeated clicks within 200 ms
        if (currentTime - owner.lastEventTime >= 200) {
            owner.lastEventTime = currentTime;
            if (owner.getLifecycleListener() != null) {
                owner.getLifecycleListener().onAdClicked();
            }
            if (owner.externalAdListener != null) {
                owner.externalAdListener.onAdClicked(ad);
            }
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        if (owner.externalAdListener != null) {
            owner.externalAdListener.onAdLoadFailed(adUnitId, error);
        }
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        if (owner.externalAdListener != null) {
            owner.externalAdListener.onAdDisplayFailed(ad, error);
        }
        // Unlike the other callbacks, onLoadFinish runs even without a publisher listener.
        owner.onLoadFinish();
    }


    private void notifyAdHidden(MaxAd ad) {
        if (owner.externalAdListener != null) {
            owner.externalAdListener.onAdHidden(ad);
            owner.onLoadStart();
        }
    }

    /**
     * Returns a 1000 ms delay while the lifecycle registry still reports the interstitial as
     * active, and 0 otherwise.
     */
    public final long getRetryDelay() {
        return AdLifecycleRegistry.INSTANCE.isAdActive(owner.adRef.get()) ? 1000L : 0L;
    }

    /**
     * Returns Unit so it can serve as the Kotlin function callback for postSync.
     */
    private Unit postWithDelay(MaxAd ad) {
        ClassChecker.runOnUiDelayed(() -> notifyAdHidden(ad), getRetryDelay());
        return Unit.INSTANCE;
    }

    private void processAdLoaded(MaxAd ad) {
        // Does nothing if the interstitial has already been collected.
        if (owner.adRef != null && owner.adRef.get() != null) {
            MediatorExtraData adInfo = owner.createAdInfo((MaxInterstitialAd) owner.adRef.get(), null, null);
            adInfo.setCreativeId(ad.getCreativeId());
            adInfo.setPlacementId(ad.getNetworkPlacement());
            adInfo.setNetworkCredentials(AppLovinHelper.INSTANCE.getNetworkCredentials(ad));
            adInfo.setRevenueData(AppLovinHelper.INSTANCE.toRevenueJson(ad));

            String adapterClassName;
            // With inAppBidding set, the name comes from the extras' adapter_class key, and only a
            // missing key falls back to the helper. If the extras are absent, the name is empty.
            if (owner.inAppBidding != null) {
                adapterClassName = adInfo.getExtras() != null ? adInfo.getExtras().getString("adapter_class") : "";
                if (adapterClassName == null) {
                    adapterClassName = AppLovinHelper.INSTANCE.getAdapterClassName(ad);
                }
            } else {
                adapterClassName = AppLovinHelper.INSTANCE.getAdapterClassName(ad);
            }

            owner.loadAd(ad, adInfo, adapterClassName);
            // When checkAdapter returns false, the current request's cached ad becomes the
            // listener target. The lifecycle listener then receives that request's referent.
            if (!owner.checkAdapter(owner.currentRequest, AdFormat.INTERSTITIAL)) {
                owner.setAdListener(owner.currentRequest.getCachedAd());
                if (owner.getLifecycleListener() != null) {
                    owner.getLifecycleListener().onAdLoaded(owner.currentRequest.getOrCreateReferent());
                }
            }
        }
    }

    private void notifyAdLoaded(MaxAd ad) {
        if (owner.externalAdListener != null) {
            owner.externalAdListener.onAdLoaded(ad);
            owner.onLoadFinish();
        }
    }

    private void postAdEvent(MaxAd ad, Object ignored) {
        // Publisher callbacks are delivered on the UI thread.
        ClassChecker.runOnUi(() -> notifyAdLoaded(ad));
    }
}
