package unnamed;

import android.app.Activity;
import android.view.View;

import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.ad.Yodo1MasFullScreenAd;
import com.drateno.mas.ad.Yodo1MasFullScreenAdAdapterBase;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;
import com.moloco.sdk.publisher.MolocoAdError;

import kotlin.jvm.functions.Function0;

/**
 * A task that its caller posts to the main thread; kind picks the body, and first and second hold what that body
 * casts them to:
 * 13: the interstitial failed to show: tells the bridge's show callback (first) the error (second);
 * 14: a fade-out ended: hides the view (first) and calls the done callback (second);
 * 15: loads the next waterfall adapter (second) of a full-screen ad (first);
 * 16: waits for the ad-quality verdict of an adapter (first), then runs the proceed action (second);
 * 17: resets an adapter's (first) ad-quality state for a new load in the activity (second).
 */
public final class AdQualityDispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public AdQualityDispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Any kind outside 13 to 16 runs the reset body, not only 17. The first and second objects
        // must have the types their kind casts to, or run throws a ClassCastException.
        switch (kind) {
            case 13:
                // As a load failure does, the error goes to the bridge as its text.
                ((MolocoUnityShowCallback) first).onAdShowFailed(((MolocoAdError) second).toString());
                return;
            case 14:
                ((View) first).setVisibility(View.GONE);
                ((Function0<?>) second).invoke();
                return;
            case 15:
                Yodo1MasFullScreenAd.requestNextNetworkAdapterLoad((Yodo1MasFullScreenAd) first, (Yodo1MasAdAdapterBase) second);
                return;
            case 16:
                // The proceed action is handed in to be run after the verdict, not run here.
                Yodo1MasFullScreenAdAdapterBase.runAwaitNetworkLoadQuality((Yodo1MasFullScreenAdAdapterBase) first, (Runnable) second);
                return;
            default:
                Yodo1MasFullScreenAdAdapterBase.runResetAdQualityForLoad((Yodo1MasFullScreenAdAdapterBase) first, (Activity) second);
        }
    }
}
