/*
 * A single Function1 class serving many call sites. The constructor stores a target and a kind,
 * and invoke switches on the kind to cast the target and the argument to the types that case
 * expects. Most cases pass both to a method on or for the target's type and return its result;
 * cases 0 and 23 do their work inline and return Unit. A kind that does not match the stored
 * target's type fails with ClassCastException, and any kind above 28 goes to the default case.
 */
package unnamed;

import android.content.SharedPreferences;
import android.webkit.WebView;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.inmobi.media.B6;
import com.inmobi.media.Ej;
import com.inmobi.media.Hg;
import com.inmobi.media.U7;
import com.inmobi.media.X;
import com.inmobi.media.f3;
import com.inmobi.media.hc;
import com.inmobi.media.hg;
import com.inmobi.media.ib;
import com.inmobi.media.ic;
import com.inmobi.media.r6;
import com.inmobi.media.rm;
import com.inmobi.media.t2;
import com.inmobi.media.uf;
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository;
import com.unity3d.services.core.di.UnityAdsModule;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import p.haeg.adapter.c4;
import p.haeg.adapter.e1;
import p.haeg.adapter.ee;
import p.haeg.adapter.fg;
import p.haeg.adapter.fj;
import p.haeg.adapter.h8;
import p.haeg.adapter.il;
import p.haeg.adapter.jy;
import p.haeg.adapter.k1;
import p.haeg.w.k1$a;
import p.haeg.adapter.ke;
import p.haeg.adapter.kj;
import p.haeg.adapter.lj;
import p.haeg.adapter.m1;
import p.haeg.adapter.q1;
import p.haeg.adapter.q4;
import p.haeg.adapter.rx;

public final class DispatchFunction1 implements Function1 {
    /**
     * Set by the creator; kinds 0 to 28 have their own case, and any other value takes the default
     * branch.
     */
    public final int kind;
    public final Object target;

    public DispatchFunction1(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p) {
        int kind = this.kind;
        Object me = this.target;
        switch (kind) {
            case 0: {
                DescriptorHolder holder = (DescriptorHolder) me;
                ProtoWriter writer = (ProtoWriter) p;
                // getClass() throws NullPointerException if the argument is null, before any
                // element is added.
                writer.getClass();
                // Adds three descriptor elements named first, second and third, in that order, one
                // for each serializer held by the DescriptorHolder.
                ProtoWriter.addElement(writer, "first", holder.firstSerializer.getDescriptor());
                ProtoWriter.addElement(writer, "second", holder.secondSerializer.getDescriptor());
                ProtoWriter.addElement(writer, "third", holder.thirdSerializer.getDescriptor());
                return Unit.INSTANCE;
            }

            case 1: {
                return U7.a((Hg) me, (Ej) p);
            }

            case 2: {
                return UnityAdsModule.b((DiagnosticEventRepository) me, (Throwable) p);
            }

            case 3: {
                return com.inmobi.media.a0.a((com.inmobi.media.a0) me, (X) p);
            }

            case 4: {
                return c4.g((c4) me, (WebView) p);
            }

            case 5: {
                return com.inmobi.media.df.a((uf) me, (Short) p);
            }

            // Cases 6, 7, 17 and 19 take an OnPaidEventListener; cases 17 and 19 cast the target
            // to the ad object itself.
            case 6: {
                return e1.h((e1) me, (OnPaidEventListener) p);
            }

            case 7: {
                return ee.m((ee) me, (OnPaidEventListener) p);
            }

            case 8: {
                return ((fg.a) me).a((WebView) p);
            }

            // Cases 9 and 20 pass the argument on without a cast.
            case 9: {
                return ((fj) me).f(p);
            }

            case 10: {
                return ((h8.a) me).a((WebView) p);
            }

            case 11: {
                return hc.a((ic) me, (X) p);
            }

            case 12: {
                return hg.a((hg) me, (Throwable) p);
            }

            case 13: {
                return ib.a((ib) me, (B6) p);
            }

            case 14: {
                return ((il) me).a((WebView) p);
            }

            case 15: {
                return jy.g((jy) me, (WebView) p);
            }

            // Unboxes the Boolean argument, so a null argument throws NullPointerException here;
            // cases 18 and 24 do the same.
            case 16: {
                return ((k1) me).a(((Boolean) p).booleanValue());
            }

            case 17: {
                return k1$a.a((InterstitialAd) me, (OnPaidEventListener) p);
            }

            case 18: {
                return ((ke) me).a(((Boolean) p).booleanValue());
            }

            case 19: {
                return ke.a((AdManagerInterstitialAd) me, (OnPaidEventListener) p);
            }

            case 20: {
                return ((kj) me).f(p);
            }

            case 21: {
                return lj.v((lj) me, (String) p);
            }

            case 22: {
                return ((m1) me).a((WebView) p);
            }

            case 23: {
                InstallReferrerData data = (InstallReferrerData) me;
                SharedPreferences.Editor e = (SharedPreferences.Editor) p;
                // Each nullable field is written when present and its key removed when null, so a
                // value from an earlier save does not survive a null.
                String str = data.installReferrerUrl;
                if (str == null) e.remove("install_referrer_url");
                else e.putString("install_referrer_url", str);
                str = data.installVersion;
                if (str == null) e.remove("install_version");
                else e.putString("install_version", str);
                PreferenceUtils.putOrRemove(e, "install_referrer_click_sec", data.referrerClickSec);
                PreferenceUtils.putOrRemove(e, "install_begin_sec", data.installBeginSec);
                PreferenceUtils.putOrRemove(e, "install_referrer_click_server_sec", data.referrerClickServerSec);
                PreferenceUtils.putOrRemove(e, "install_begin_server_sec", data.installBeginServerSec);
                Boolean b = data.googlePlayInstant;
                // The instant-app flag is stored as an int: true becomes 1 and false 0, while null
                // removes the key.
                Object obj = b == null ? null : Integer.valueOf(b.booleanValue() ? 1 : 0);
                if (obj == null) e.remove("is_google_play_instant");
                else e.putInt("is_google_play_instant", ((Number) obj).intValue());
                // Edits are only staged on the editor; they are not saved until the caller commits
                // or applies it.
                return Unit.INSTANCE;
            }

            case 24: {
                return ((q1) me).a(((Boolean) p).booleanValue());
            }

            case 25: {
                return q4.g((q4) me, (WebView) p);
            }

            case 26: {
                return r6.a((r6) me, (JSONObject) p);
            }

            case 27: {
                return rm.a((rm) me, (f3) p);
            }

            case 28: {
                return ((rx.a) me).a((WebView) p);
            }

            // Kinds outside 0 to 28 land here and need a t2 target and a B6 argument.
            default: {
                return t2.a((t2) me, (B6) p);
            }
        }
    }
}
