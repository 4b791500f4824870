/*
 * A Runnable that packs one of 25 deferred calls into a kind code and two untyped arguments, so a
 * single class can carry many different callbacks. run casts arg1 and arg2 to the types the chosen
 * case expects and forwards them, mostly to static helpers. Passing the wrong objects for a kind
 * fails with ClassCastException only when run executes, not at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAd;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdEventListener;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.vungle.ads.BidTokenCallback;

import io.bidmachine.DeviceInfo;
import io.bidmachine.protobuf.InitRequest;

import kotlin.jvm.functions.Function1;

import p.haeg.w.q1$a;

public final class TaskRunnable implements Runnable {
    /**
     * Kinds 0 to 23 have dedicated cases. Any other value, negatives included, takes the default
     * branch.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    public TaskRunnable(int kind, Object arg1, Object arg2) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Stores the same fields as the other constructor. A String first argument selects this
     * overload, with identical effect.
     */
    public TaskRunnable(int kind, String arg1, Object arg2) {
        this.kind = kind;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }

    @Override
    public final void run() {
        // Argument order is not uniform. Most cases pass arg1 first, but cases 10, 12, 16, 19 and
        // 21 pass arg2 first. arg1 is a String in cases 0, 10, 12, 16, 19 and 21.
        switch (this.kind) {
            case 0:
                Function1 logger = (Function1) this.arg2;
                com.vungle.ads.internal.util.p_2.a((String) this.arg1, logger);
                break;
            case 1:
                RelativeLayout layout = (RelativeLayout) this.arg2;
                com.inmobi.media.p2.a((com.inmobi.media.p2) this.arg1, layout);
                break;
            case 2:
                com.applovin.impl.o3 task = (com.applovin.impl.o3) this.arg2;
                com.applovin.impl.p5.e((com.applovin.impl.p5) this.arg1, task);
                break;
            // Cases 3 and 15 both carry a RewardedAd in arg2 but route it to different receiver
            // types given in arg1.
            case 3:
                RewardedAd rewardedAd = (RewardedAd) this.arg2;
                q1$a.a((q1$a) this.arg1, rewardedAd);
                break;
            case 4:
                Context context = (Context) this.arg2;
                com.applovin.impl.q3.b((com.applovin.impl.q3) this.arg1, context);
                break;
            case 5:
                AppLovinAdLoadListener loadListener = (AppLovinAdLoadListener) this.arg2;
                com.applovin.impl.q5.e((com.applovin.impl.q5) this.arg1, loadListener);
                break;
            // Cases 6, 7 and 8 share one receiver type in arg1. They differ only in the helper
            // method and in what arg2 holds.
            case 6:
                Context appContext = (Context) this.arg2;
                com.applovin.impl.r2.a((com.applovin.impl.r2) this.arg1, appContext);
                break;
            case 7:
                AppLovinAd ad = (AppLovinAd) this.arg2;
                com.applovin.impl.r2.e((com.applovin.impl.r2) this.arg1, ad);
                break;
            case 8:
                com.applovin.impl.sdk.ad.b task2 = (com.applovin.impl.sdk.ad.b) this.arg2;
                com.applovin.impl.r2.b((com.applovin.impl.r2) this.arg1, task2);
                break;
            case 9:
                WebView webView = (WebView) this.arg2;
                com.applovin.impl.r8.d((com.applovin.impl.r8) this.arg1, webView);
                break;
            // Case 10 uses the same receiver type as case 9, but here the receiver sits in arg2
            // and the String in arg1.
            case 10:
                String html = (String) this.arg1;
                com.applovin.impl.r8.a((com.applovin.impl.r8) this.arg2, html);
                break;
            case 11:
                // Copies the device model and hardware version into the init request builder. Each
                // value is skipped when null, because protobuf builder setters reject null.
                DeviceInfo deviceInfo = (DeviceInfo) this.arg1;
                InitRequest.Builder builder = (InitRequest.Builder) this.arg2;
                String model = deviceInfo.getModel();
                int sdkInt = BuildInfo.sdkInt;
                if (model != null) {
                    builder.setModel(model);
                }
                String hwv = deviceInfo.getHWV();
                if (hwv != null) {
                    builder.setHwv(hwv);
                }
                break;
            case 12:
                String content = (String) this.arg1;
                WebView webView2 = (WebView) this.arg2;
                com.applovin.impl.t8.e(webView2, content);
                break;
            case 13:
                Activity activity = (Activity) this.arg2;
                com.applovin.impl.v0.c((com.applovin.impl.v0) this.arg1, activity);
                break;
            case 14:
                TokenResult token = (TokenResult) this.arg2;
                com.vungle.ads.internal.w2.a((BidTokenCallback) this.arg1, token);
                break;
            case 15:
                RewardedAd rewarded = (RewardedAd) this.arg2;
                p.haeg.w.we.P((p.haeg.w.we) this.arg1, rewarded);
                break;
            case 16:
                com.vungle.ads.internal.ui.view.n oMMeasurement = (com.vungle.ads.internal.ui.view.n) this.arg2;
                com.vungle.ads.internal.ui.x.a(oMMeasurement, (String) this.arg1);
                break;
            // Cases 17 to 22 all route through the same helper class. The listener sits in arg1,
            // except in cases 19 and 21, where the non-String object is in arg2.
            case 17:
                AppLovinAd clickedAd = (AppLovinAd) this.arg2;
                com.applovin.impl.x2.c((AppLovinAdClickListener) this.arg1, clickedAd);
                break;
            case 18:
                AppLovinError error = (AppLovinError) this.arg2;
                com.applovin.impl.x2.e((AppLovinNativeAdLoadListener) this.arg1, error);
                break;
            case 19:
                String postbackUrl = (String) this.arg1;
                com.applovin.impl.x2.B((AppLovinPostbackListener) this.arg2, postbackUrl);
                break;
            case 20:
                AppLovinNativeAd nativeAd = (AppLovinNativeAd) this.arg2;
                com.applovin.impl.x2.o((AppLovinNativeAdEventListener) this.arg1, nativeAd);
                break;
            case 21:
                String text = (String) this.arg1;
                com.applovin.impl.x2.n((com.applovin.impl.p2) this.arg2, text);
                break;
            case 22:
                AppLovinAd video = (AppLovinAd) this.arg2;
                com.applovin.impl.x2.A((AppLovinAdVideoPlaybackListener) this.arg1, video);
                break;
            case 23:
                com.applovin.impl.x4.b listener = (com.applovin.impl.x4.b) this.arg2;
                com.applovin.impl.x4.d((com.applovin.impl.x4) this.arg1, listener);
                break;
            // Any kind outside 0 to 23 ends here. arg2 must then be the view type and arg1 the
            // other type, or the cast throws.
            default:
                com.inmobi.media.xd nativeView = (com.inmobi.media.xd) this.arg2;
                com.inmobi.media.xd.a((com.inmobi.media.f3) this.arg1, nativeView);
                break;
        }
    }
}
