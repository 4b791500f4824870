/*
 * Forwards a MaxAd to the InMobi adapter's static putAppLovinPublisherSignals(Object) through
 * reflection, looking the method up at most once per process. ensureBridge runs the lookup under a
 * lock with double-checked volatile flags. Both putAppLovinMaxAdIfAvailable and warmUp go through
 * it, so whichever runs first pays for the lookup. A failed lookup leaves the bridge off for good,
 * and a LinkageError thrown from an invoke turns later sends off too.
 */
package com.drateno.mas.mediation.applovin;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.drateno.mas.mediation.inmobi.Yodo1MasInMobiAdapter;

import java.lang.reflect.Method;

/**
 * Reflects {@code Yodo1MasInMobiAdapter.putAppLovinPublisherSignals} when the InMobi mediation module
 * is present. After a {@link LinkageError} during invocation, further calls are skipped.
 */
final class Yodo1MasInMobiPublisherSignalsBridge {

    private static final String INMOBI_ADAPTER_CLASS =
            "com.drateno.mas.mediation.inmobi.Yodo1MasInMobiAdapter";
    private static final String PUT_METHOD_NAME = "putAppLovinPublisherSignals";

    /**
     * Written last in the probe, so a thread that sees true also sees the cached method and the
     * availability flag.
     */
    private static volatile boolean probeCompleted;
    private static volatile boolean bridgeAvailable;
    private static volatile Method cachedPutMethod;
    private static volatile boolean invokeDisabled;

    private static final Object PROBE_LOCK = new Object();

    private Yodo1MasInMobiPublisherSignalsBridge() {
    }

    /**
     * Any other throwable leaves the state as it is, so the next call tries to invoke again.
     */
    private static void disableInvokeAfterFatalError(Throwable t) {
        if (t instanceof LinkageError) {
            invokeDisabled = true;
            bridgeAvailable = false;
        }
    }

    private static boolean ensureBridge() {
        if (probeCompleted) {
            return bridgeAvailable;
        }
        synchronized (PROBE_LOCK) {
            if (!probeCompleted) {
                try {
                    // If the InMobi class cannot be loaded, the resulting error lands in the catch
                    // below, the same way a missing method does.
                    cachedPutMethod = Yodo1MasInMobiAdapter.class.getMethod(PUT_METHOD_NAME, Object.class);
                    bridgeAvailable = cachedPutMethod != null;
                } catch (Throwable t) {
                    bridgeAvailable = false;
                    cachedPutMethod = null;
                }
                probeCompleted = true;
            }
            return bridgeAvailable;
        }
    }

    public static void putAppLovinMaxAdIfAvailable(@Nullable MaxAd maxAd) {
        // Null ads are ignored, and the disabled flag is checked first so a disabled bridge never
        // runs the probe again.
        if (maxAd == null || invokeDisabled || !ensureBridge()) {
            return;
        }
        // Read into a local so the null check and the invoke use the same value.
        Method method = cachedPutMethod;
        if (method == null) {
            return;
        }
        try {
            // The receiver is null because the target method is static.
            method.invoke(null, maxAd);
        } catch (Throwable t) {
            disableInvokeAfterFatalError(t);
        }
    }

    /**
     * Probes the InMobi adapter method ahead of the first signal call.
     */
    public static void warmUp() {
        ensureBridge();
    }
}
