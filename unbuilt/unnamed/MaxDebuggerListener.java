/*
 * Mediation debugger callback. When a is invoked with an activity, it passes the stored settings
 * and sdk objects plus that activity to one of two static helpers in q, chosen by kind.
 */
package unnamed;

import android.app.Activity;

import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.mediation.MaxDebuggerAdUnitWaterfallsListActivity;

public final class MaxDebuggerListener implements com.applovin.impl.d.b {
    public final int kind;
    public final com.applovin.impl.n settings;
    public final com.applovin.impl.sdk.l sdk;

    public MaxDebuggerListener(com.applovin.impl.n settings, com.applovin.impl.sdk.l sdk, int kind) {
        this.kind = kind;
        this.settings = settings;
        this.sdk = sdk;
    }

    @Override
    public final void a(Activity activity) {
        // Kind 0 expects a MaxDebuggerAdUnitDetailActivity, and any other kind expects a
        // MaxDebuggerAdUnitWaterfallsListActivity; a mismatched activity throws
        // ClassCastException.
        switch (kind) {
            case 0:
                com.applovin.impl.q.c(settings, sdk, (MaxDebuggerAdUnitDetailActivity) activity);
                break;
            default:
                com.applovin.impl.q.b(settings, sdk, (MaxDebuggerAdUnitWaterfallsListActivity) activity);
                break;
        }
    }
}
