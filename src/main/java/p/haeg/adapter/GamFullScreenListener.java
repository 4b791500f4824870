/*
 * Full-screen content callback installed on a GAM rewarded ad. It relays each full-screen event
 * both to the loader's listener and to the app's own callback, which is kept in
 * GamRewardedAdLoader.fullScreenCallback. Dismissal is deduplicated through the loader's
 * dismissedFlag, unless a direct-mediation not-verify reason is present. A deduplicated dismissal
 * ends with a synchronous post of limit, block and close events to the dispatcher. On show it
 * blocks the loader's callbacks and builds a reward interceptor before reporting the displayed ad.
 * On a failed show it detaches itself and drops the ad from the holder. The static helpers let
 * task classes run the private steps.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import unnamed.ActionTask;
import unnamed.FullScreenTask;

public class GamFullScreenListener extends FullScreenContentCallback {

    /**
     * A strong reference: this listener reads and changes the loader's fields directly and keeps
     * the loader reachable while attached to an ad.
     */
    private final GamRewardedAdLoader outer;

    public GamFullScreenListener(GamRewardedAdLoader outer) {
        this.outer = outer;
    }

    private void notifyDismissed() {
        // The forward and the onLoadStart call happen only when the app supplied its own
        // full-screen callback.
        if (outer.fullScreenCallback != null) {
            outer.fullScreenCallback.onAdDismissedFullScreenContent();
            outer.onLoadStart();
        }
    }

    private Unit clearAdReferences() {

        // Posts a FullScreenTask (code 9) to the main thread first, then detaches this callback
        // from the ad and clears the rewarded ad from the holder. Each adRef.get() result is
        // null-checked separately.
        ClassChecker.postOnMain(new FullScreenTask(this, 9));
        if (outer.adRef.get() != null && outer.adRef.get().getGamRewardedAd() != null)
            outer.adRef.get().getGamRewardedAd().setFullScreenContentCallback(null);
        if (outer.adRef.get() != null)
            outer.adRef.get().setRewardedAd(null);
        return Unit.INSTANCE;
    }

    public final void reportAdInfo() {
        // Precondition: adRef holds an ad and the listener is an AdNetworkAdapter2. The only
        // caller shown checks adRef before calling.
        outer.rewardInterceptor = GoogleRewardInterceptor.Factory.createIfAvailable(new MediationRewardInterceptorParams<>(
                new WeakReference<>(this.outer.adRef.get().getGamRewardedAd()),
                ((AdNetworkAdapter2) outer.getListener()).getFeatures().getParams(),
                outer.getListener().getAdNetworkParams().getLifecycleHandle(),
                outer.adapter,
                null
        ));
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (outer.getListener() != null) {
            outer.getListener().onAdClicked();
        }
        if (outer.fullScreenCallback != null) {
            outer.fullScreenCallback.onAdClicked();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        DirectMediationAdNotVerifyReason reason = MibeFenInternal.instance.getDirectMediationNotVerifyReason();
        // With a not-verify reason, only the app callback and onLoadStart run. The dedup flag, the
        // listener's onAdClosed and the dispatcher post are all skipped.
        if (reason != null) {
            if (outer.fullScreenCallback != null) {
                outer.fullScreenCallback.onAdDismissedFullScreenContent();
                outer.onLoadStart();
            }
            return;
        }

        // Only the first dismissal per ad gets past here. onAdReady and release reset the flag to
        // false.
        if (outer.dismissedFlag.get()) return;
        outer.dismissedFlag.set(true);

        super.onAdDismissedFullScreenContent();
        if (outer.getListener() != null) {
            outer.getListener().onAdClosed();
        }

        if (outer.dispatcher == null) return;

        // The four events are posted together with an ActionTask (code 19) through postSync, after
        // the listener has already been told the ad closed.
        outer.dispatcher.postSync(new AdEvent[]{AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                        AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD,
                        AdEvent.ON_AD_BLOCKED,
                        AdEvent.ON_AD_CLOSED},
                new ActionTask(this, 19));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        if (outer.fullScreenCallback != null) {
            outer.fullScreenCallback.onAdFailedToShowFullScreenContent(adError);
        }

        // The failed ad is detached and removed before onLoadFinish, so a later load does not find
        // it still in the holder.
        if (outer.adRef.get() != null) {
            if (outer.adRef.get().getGamRewardedAd() != null) {
                outer.adRef.get().getGamRewardedAd().setFullScreenContentCallback(null);
            }
            outer.adRef.get().setRewardedAd(null);
        }

        outer.onLoadFinish();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (outer.fullScreenCallback != null) {
            outer.fullScreenCallback.onAdImpression();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Callbacks are blocked before the display is reported to the listener.
        outer.callbacks.block();

        if (outer.getListener() != null && outer.adRef.get() != null) {
            reportAdInfo();
            outer.getListener().displayAd(outer.adRef.get().getGamRewardedAd());
        }

        if (outer.fullScreenCallback != null) {
            outer.fullScreenCallback.onAdShowedFullScreenContent();
            // onPause runs only on the path where the app supplied a full-screen callback.
            outer.onPause();
        }
    }

    // Entry points through which the tasks in unnamed run this listener's private steps.

    public static void notifyDismissed(GamFullScreenListener listener) {
        listener.notifyDismissed();
    }

    public static Unit clearAdReferences(GamFullScreenListener listener) {
        return listener.clearAdReferences();
    }
}
