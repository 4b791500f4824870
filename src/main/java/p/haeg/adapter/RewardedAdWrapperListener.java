/*
 * Relays AppLovin MAX rewarded callbacks between the owning wrapper, its adapter listener
 * (getListener()) and the publisher's callbackListener, keeping the shared state on the owner. A
 * load with no not-verify reason records the creative id, hooks the revenue listener and builds
 * the mediator data in the background before the publisher hears onAdLoaded on the main thread. A
 * hide runs the close path once per shown ad and hands the publisher's onAdHidden to the
 * dispatcher's postSync, then to the main thread after a delay. When a direct-mediation not-verify
 * reason exists, the load and hide callbacks go straight to the publisher.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public class RewardedAdWrapperListener implements MaxRewardedAdListener {
    public final RewardedAdWrapper2 owner;

    public RewardedAdWrapperListener(RewardedAdWrapper2 wrapper) {
        this.owner = wrapper;
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        long now = System.currentTimeMillis();
        // Only counted clicks move lastClickTime: clicks at 1000 and 1150 ms count once, and a
        // third at 1250 ms counts again, since 250 is not under 200.
        if (now - owner.lastClickTime < 200) {
            return; // ignore rapid clicks
        }
        owner.lastClickTime = now;

        if (owner.getListener() != null) owner.getListener().onAdClicked();
        if (owner.callbackListener != null) owner.callbackListener.onAdClicked(ad);
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        if (owner.callbackListener != null) {
            owner.callbackListener.onAdDisplayFailed(ad, error);
        }

        // A display failure still ends the owner's load phase, as a finished load does.
        owner.onLoadFinish();
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
        // Keeps the shown ad weakly, and adShown gates the close path in onAdHidden.
        owner.lastAd = new WeakReference<>(ad);
        owner.adShown.set(true);
        if (owner.callbacks != null) {
            owner.callbacks.block();
        }
        if (owner.getListener() != null) {
            // Builds the reward interceptor before the adapter's displayAd runs.
            trackAdDisplay(ad);

            owner.getListener().displayAd(owner.adRef.get());
        }

        if (owner.callbackListener != null) {
            owner.callbackListener.onAdDisplayed(ad);
            owner.onPause();
        }
    }

    public final void trackAdDisplay(MaxAd ad) {
        // The listener is cast to AdNetworkAdapter2, so any other listener type throws
        // ClassCastException here.
        owner.rewardInterceptor = MaxRewardInterceptor.MaxRewardInterceptorFactory.createInterceptor(new MediationRewardInterceptorParams<>(new WeakReference<>(ad), ((AdNetworkAdapter2) owner.getListener()).getFeatures().getParams(), owner.getListener().getAdNetworkParams().getLifecycleHandle(), owner.sdkAdapterHolder, new WeakReference<>(owner.callbackListener)));
    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        DirectMediationAdNotVerifyReason notVerifyReason = MibeFenInternal.instance.getDirectMediationNotVerifyReason();
        // With a not-verify reason the close path, its events and its delay are skipped.
        if (notVerifyReason != null) {
            if (owner.callbackListener != null) {
                owner.callbackListener.onAdHidden(ad);
                owner.onLoadStart();
            }
        } else {
            // adShown and hiddenHandled make this run once per shown ad; a repeated onAdHidden, or
            // one with no display before it, is ignored.
            if (owner.adShown.get() && !owner.hiddenHandled.get()) {
                owner.hiddenHandled.set(true);

                if (owner.getListener() != null) {
                    owner.getListener().onAdClosed();
                    owner.getListener().onStop();
                }

                // With no dispatcher the publisher never hears onAdHidden on this path.
                EventBus tracker = owner.dispatcher;
                if (tracker != null) {
                    tracker.postSync(
                            new AdEvent[]{
                                    AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                                    AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD,
                                    AdEvent.ON_AD_BLOCKED,
                                    AdEvent.ON_AD_CLOSED
                            },
                            () -> scheduleAdClosed(ad)
                    );
                }
            }
        }
    }

    private void notifyAdHidden(MaxAd ad) {
        if (owner.callbackListener != null) {
            owner.callbackListener.onAdHidden(ad);
            owner.onLoadStart();
        }
    }

    /**
     * Only the ad is used; the task's result is passed but not read.
     */
    private void postAdEvent(MaxAd ad, Object result) {
        ClassChecker.runOnMainThread(() -> notifyAdLoaded(ad));
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        if (owner.callbackListener != null) {
            owner.callbackListener.onAdLoadFailed(adUnitId, error);
        }
    }

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        // Runs before the branch, so both the verified and unverified paths reset and stamp the
        // load time.
        owner.resetAndRestart();

        owner.markLoadTime();

        DirectMediationAdNotVerifyReason notVerifyReason = MibeFenInternal.instance.getDirectMediationNotVerifyReason();
        if (notVerifyReason != null) {
            if (owner.callbackListener != null) {
                owner.callbackListener.onAdLoaded(ad);
                owner.onLoadFinish();
            }
            if (owner.callbacks != null) {
                // The unverified ad is reported as REWARDED with AdSdk.NONE.
                owner.callbacks.onAdNotVerified(new AdBlockEvent(AdFormat.REWARDED, ad.getAdUnitId(), owner.adRef != null ? owner.adRef.get() : null, AdSdk.NONE, null, owner.listener, notVerifyReason));
            }
        } else {
            owner.adId = ad.getCreativeId();
            owner.hookRevenueListener();
            // processLoadedAd runs first, and only after it returns does postAdEvent send
            // onAdLoaded to the main thread.
            AdLoadManager2.getInstance().executeTask(new AdTask(() -> processLoadedAd(ad)),
                    result -> postAdEvent(ad, result));
        }
    }

    private Unit scheduleAdClosed(MaxAd ad) {
        ClassChecker.runOnMainThread(() -> notifyAdHidden(ad), getHideDelay());
        return Unit.INSTANCE;
    }

    /**
     * 1000 ms while AdLifecycleRegistry still counts the ad as active, else 0.
     */
    public final long getHideDelay() {
        if (AdLifecycleRegistry.INSTANCE.isAdActive(owner.adRef.get())) {
            return 1000;
        }

        return 0;
    }

    private void notifyAdLoaded(MaxAd ad) {
        if (owner.callbackListener != null) {
            owner.callbackListener.onAdLoaded(ad);
            owner.onLoadFinish();
        }
    }

    private void processLoadedAd(MaxAd ad) {
        // Without a live ad reference nothing is built, yet the publisher still hears onAdLoaded
        // through postAdEvent.
        if (owner.adRef != null && owner.adRef.get() != null) {
            MediatorExtraData mediatorExtraData = owner.createMediatorData(owner.adRef.get(), null, null);
            mediatorExtraData.setCreativeId(ad.getCreativeId());
            mediatorExtraData.setPlacementId(ad.getNetworkPlacement());
            mediatorExtraData.setNetworkCredentials(AppLovinHelper.INSTANCE.getNetworkCredentials(ad));
            mediatorExtraData.setRevenueData(AppLovinHelper.INSTANCE.toRevenueJson(ad));

            // No inAppBidding gives null and the AppLovin fallback; inAppBidding with no extras
            // gives "" and no fallback; extras give "adapter_class", with the fallback only if
            // that is null.
            String adapterName = owner.inAppBidding != null ? (mediatorExtraData.getExtras() != null ? mediatorExtraData.getExtras().getString("adapter_class") : "") : null;
            if (adapterName == null) {
                adapterName = AppLovinHelper.INSTANCE.getAdapterClassName(ad);
            }

            owner.loadAd(ad, mediatorExtraData, adapterName);

            // When checkAdapter is false, the request's cached ad becomes the listener and the
            // adapter hears onAdLoaded.
            if (!owner.checkAdapter(owner.currentRequest, AdFormat.REWARDED)) {
                owner.setAdListener(owner.currentRequest.getCachedAd());

                if (owner.getListener() != null) {
                    owner.getListener().onAdLoaded(owner.currentRequest.getOrCreateReferent());
                }
            }
        }
    }

    @Override
    public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
        // The reward reaches the publisher only when handleAdObject accepts the ad.
        if (owner.handleAdObject(ad) && owner.callbackListener != null) {
            owner.callbackListener.onUserRewarded(ad, reward);
        }
    }

}
