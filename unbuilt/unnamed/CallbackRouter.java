/*
 * Single adapter class that implements many callback interfaces, with each instance bound to one
 * target object and an integer kind chosen at construction. Each interface method casts target to
 * the type its kind implies and forwards the call. The call goes either to a static helper that
 * takes the target first or to a method on the target itself. Where several interfaces share a
 * method shape, such as a(boolean, Object, Object), a(WebView), get or run_2, the switch on kind
 * picks the target type and helper. Methods with no switch ignore kind, so a target of the wrong
 * type fails with ClassCastException.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import androidx.core.view.WindowInsetsCompat;

import com.applovin.mediation.adapter.MaxAdapter;

import io.bidmachine.NetworkConfig;
import io.bidmachine.TrackEventType;

import kotlin.Unit;

import p.haeg.w.lj$c;

public final class CallbackRouter
implements
        p.haeg.w.wa,
        MaxAdapter.OnCompletionListener,
        p.haeg.w.fg.a,
        com.applovin.impl.x4.b,
        p.haeg.w.h8.a,
        InsetsCallback,
        p.haeg.w.z4.a,
        MessageSupplier,
        com.vungle.ads.internal.ui.view.b,
        com.applovin.impl.c4.a,
        p.haeg.w.te.a,
        com.applovin.impl.v0.c,
        ValueFunction,
        com.applovin.impl.w3.b {
    /**
     * Selects the branch in the switching methods. Any value no case names falls to the default
     * branch, so kind must agree with the runtime type of target.
     */
    public final int kind;
    public final Object target;
    public CallbackRouter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Kind 3 casts the two objects to t2 and Exception for h6.e, and kind 16 passes them uncast to
     * x4.b. Every other kind casts both to Void for y1.l.
     */
    @Override
    public void a(boolean success, Object first, Object second) {
        switch(this.kind) {
            case 3:
                com.applovin.impl.h6.e(((com.applovin.impl.h6)this.target), success, ((com.applovin.impl.t2)first), ((Exception)second));
                return;
            case 16:
                com.applovin.impl.x4.b(((com.applovin.impl.x4.a)this.target), success, first, second);
                return;
            default:
                com.applovin.impl.y1.l(((com.applovin.impl.y1)this.target), success, ((Void)first), ((Void)second));
        }
    }

    @Override
    public Object apply(Object value) {
        // Ignores kind; target must be a v7 and the argument an m5.
        return com.applovin.impl.v7.e1(((com.applovin.impl.v7)this.target), ((com.applovin.impl.m5)value));
    }

    @Override
    public Object get() {
        // Builds a log message only when asked. Kind 5 prints target as a TrackEventType; any
        // other kind reads target as a NetworkConfig and appends its network key.
        switch(this.kind) {
            case 5:
                return "Dispatching event to server - " + ((TrackEventType)this.target);
            default:
                return UrlBuilderKt.concat("Load network from json config completed successfully: ", ((NetworkConfig)this.target).getNetworkKey());
        }
    }

    @Override
    public void onCompletion(MaxAdapter.InitializationStatus status, String s) {
        // Ignores kind and passes the status and string on with target cast to x4.
        com.applovin.impl.mediation.f.b(((com.applovin.impl.x4)this.target), status, s);
    }

    @Override
    public WindowInsetsCompat g(View view, WindowInsetsCompat insets) {
        return com.vungle.ads.internal.ui.l.a(((com.vungle.ads.internal.ui.l)this.target), view, insets);
    }

    @Override
    public void a(com.applovin.impl.v0.b event) {
        com.applovin.impl.v0.a(((com.applovin.impl.v0)this.target), event);
    }

    @Override
    public void a(int value) {
        ((com.applovin.impl.r5)this.target).a(value);
    }

    @Override
    public void a(p.haeg.w.xa event, String s, Object value) {
        // Kind 0 goes through the static eo.a with target cast to wa; other kinds call a on target
        // cast to u8.
        switch(this.kind) {
            case 0:
                p.haeg.w.eo.a(((p.haeg.w.wa)this.target), event, s, value);
                return;
            default:
                ((p.haeg.w.u8)this.target).a(event, s, value);
        }
    }

    @Override
    public void a(float first, float second) {
        com.vungle.ads.internal.ui.view.m.a(((com.vungle.ads.internal.ui.view.m)this.target), first, second);
    }

    @Override
    public Unit a(WebView view) {
        // Kinds 2 and 4 cast target to fg and h8, and every other kind casts it to te; each
        // returns the Unit from that target's own a(WebView).
        switch(this.kind) {
            case 2:
                return ((p.haeg.w.fg)this.target).a(view);
            case 4:
                return ((p.haeg.w.h8)this.target).a(view);
            default:
                return ((p.haeg.w.te)this.target).a(view);
        }
    }

    @Override
    public Object a(Object value) {
        // Ignores kind; target must be a Long and is passed to y3.c together with the incoming
        // Long.
        return com.applovin.impl.y3.c(((Long)this.target), ((Long)value));
    }

    @Override
    public void run_2() {
        // Kinds 6 and 8 call the static helpers on j8 and lj$c with the target; every other kind
        // calls m8.f.
        switch(this.kind) {
            case 6:
                p.haeg.w.j8.b(((p.haeg.w.j8)this.target));
                return;
            case 8:
                lj$c.a(((lj$c)this.target));
                return;
            default:
                p.haeg.w.m8.f(((p.haeg.w.m8)this.target));
        }
    }
}
