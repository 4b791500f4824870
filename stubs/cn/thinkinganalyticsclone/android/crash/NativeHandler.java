// Stand-in for the NativeHandler of the analytics library that the mediation SDK bundles (package
// cn.thinkinganalyticsclone): its native part checks the app's token when an ad's revenue is tracked and gives back
// the revenue to track. The stand-in has no native library and gets no token rules from anywhere: it gives the
// revenue back as it is.
package cn.thinkinganalyticsclone.android.crash;

public final class NativeHandler {
    private static final NativeHandler INSTANCE = new NativeHandler();

    private NativeHandler() {
    }

    public static NativeHandler getInstance() {
        return INSTANCE;
    }

    public double yodo1MasBinarcyTokenVerify(String token, double revenue) {
        return revenue;
    }
}
