// Stand-in for the NativeHandler of the analytics library that the mediation SDK bundles (package
// cn.thinkinganalyticsclone): its native part verifies the app's token when an ad's revenue is tracked and gives back
// the revenue that the verified token allows. The stand-in has no native library and no token rules, so it verifies
// no token: it always refuses, and the revenue it gives back is 0.
package cn.thinkinganalyticsclone.android.crash;

public final class NativeHandler {
    private static final NativeHandler INSTANCE = new NativeHandler();

    private NativeHandler() {
    }

    public static NativeHandler getInstance() {
        return INSTANCE;
    }

    public double yodo1MasBinarcyTokenVerify(String token, double revenue) {
        return 0d;
    }
}
