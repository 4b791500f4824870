package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.MibeFen;

import java.io.IOException;

/**
 * Single enum constant, so every caller shares one reporter through INSTANCE.
 */
public enum CrashReporter {

    INSTANCE;

    /**
     * Reports the crash saved under the given tag.
     *
     * @param tag       the cache key the crash is saved under.
     * @param adType    the type of the report.
     * @param initPlace the place where the crash is happening.
     * @param adParams  the ad params.
     */
    public final void report(
            @NonNull String tag,
            @NonNull AdType adType,
            @NonNull String initPlace,
            @Nullable AdRequest3 adParams) {
        // Nothing is reported before the SDK has a context; the saved crash stays in the cache for
        // a later call.
        if (MibeFen.getContext() == null) {
            return;
        }
        String adSourceFound = CacheStore.getInstance().getString(tag, null);
        // Crash types are sent only when a trace was saved under the tag; any other type is sent
        // even with no saved trace.
        if (adSourceFound != null || (adType != AdType.SDK_CRASH && adType != AdType.APP_CRASH)) {
            if (adType == AdType.SDK_EXCEPTION) {
                // SDK exceptions get the registry state prepended, separated from the place by a
                // newline.
                initPlace = MibeFenInternal.instance.getAdRegistry().toString() + "\n" + initPlace;
            }
            if (adParams != null) {
                // Works on a copy so the caller's params are not changed by setData below.
                adParams = adParams.copy();
            } else {
                adParams = new AdRequest3("", null);
            }
            // Sends at most the first 5000 characters of the saved trace.
            adParams.setData(ClassChecker.substring(adSourceFound, 0, 5000));
            CrashUploader.upload(tag, adType, initPlace, "", adParams);
        }
    }

    /**
     * Exceptions not traced to the SDK are stored under the app crash key and reported as false;
     * SDK ones go through the dedup and throttle in saveException.
     */
    public boolean recordException(@NonNull Exception e) {
        boolean isFromSdk = isFromSdk(e);
        if (!isFromSdk) {
            CacheStore.getInstance().putString("saved_a_crash", ClassChecker.getStackTrace(e));
            return false;
        }
        return saveException(e, "saved_exception_crash");
    }

    /**
     * Reports a throwable.
     *
     * @param throwable The throwable to be reported.
     * @param tag       The tag to be used to report the crash.
     * @param adType    The type of the ad.
     * @param initPlace The place where the crash is happening.
     * @param adParams  The ad params.
     */
    public void reportThrowable(@NonNull Throwable throwable, @NonNull String tag, @NonNull AdType adType, @NonNull String initPlace, @Nullable AdRequest3 adParams) {
        // Wraps the throwable as the cause, so isFromSdk still reaches it by walking the cause
        // chain.
        Exception exception = new Exception(throwable);
        reportException(exception, tag, adType, initPlace, adParams);
    }


    /**
     * Reports an exception.
     *
     * @param exception The exception to be reported.
     * @param tag       The tag to be used to report the crash.
     * @param adType    The type of the ad.
     * @param initPlace The place where the crash is happening.
     * @param adParams  The ad params.
     */
    public void reportException(@NonNull Exception exception, @NonNull String tag, @NonNull AdType adType, @NonNull String initPlace, @Nullable AdRequest3 adParams) {
        // Nothing is sent when the exception is an IOException or a repeat within the throttle
        // window.
        boolean added = saveException(exception, tag);
        if (!added) {
            return;
        }
        report(tag, adType, initPlace, adParams);
    }

    /**
     * Reports the crashes saved in the cache.
     *
     * @param adParams An optional object containing parameters for the request.
     */
    public void reportSavedCrashes(@Nullable AdRequest3 adParams) {
        // SDK crashes go first, then app crashes; each is sent only when a trace is saved under
        // its key.
        report("saved_exception_crash", AdType.SDK_CRASH, "crash", adParams);
        report("saved_a_crash", AdType.APP_CRASH, "app_crash", adParams);
    }

    public final boolean isFromSdk(@NonNull Throwable throwable) {
        // Caps the cause walk at 20 steps so a cyclic chain longer than a self-reference cannot
        // loop forever.
        int maxDepth = 20;


        Throwable current = throwable;
        int depth = 0;

        while (depth < maxDepth) {
            Throwable rootCause = current.getCause();
            // Stops at the deepest cause, or at a throwable that names itself as its own cause.
            if (rootCause == null || rootCause == current) {
                break;
            }
            current = rootCause;
            depth++;
        }

        StackTraceElement[] stackTraceElements = current.getStackTrace();
        if (stackTraceElements == null) {
            return false;
        }
        for (StackTraceElement element : stackTraceElements) {
            String className = element.getClassName();
            // Only the deepest cause's frames are checked; a match on either package prefix counts
            // as SDK code.
            if (className.startsWith("p.haeg.adapter") || className.startsWith("com.mibefen")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the given Exception to the CacheStore if it meets the conditions.
     * IO exceptions are never saved.
     *
     * @param exception The exception to be saved.
     * @param cacheKey  The cache key used to save the exception.
     * @return boolean True if the exception was saved, false otherwise.
     */
    public final boolean saveException(@NonNull Exception exception, @NonNull String cacheKey) {
        if (!isIoException(exception)) {
            String stackTrace = ClassChecker.getStackTrace(exception);
            boolean shouldReportCrash = shouldReport(cacheKey, stackTrace);
            if (shouldReportCrash) {
                CacheStore.getInstance().putCrashTrace(cacheKey, stackTrace);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether a crash should be saved. A crash that does not contain the last saved one is always accepted;
     * otherwise it is accepted only if the last one was saved more than 24 hours ago.
     *
     * @param tag     The tag of the crash
     * @param crash   The crash to be checked.
     * @return True if the crash should be reported, false otherwise.
     */
    public final boolean shouldReport(@NonNull String tag, @NonNull String crash) {
        String previousCrash = CacheStore.getInstance().getString(tag + "_last", null);
        // Containment, not equality: a new trace that includes the last saved one counts as a
        // repeat.
        if (previousCrash == null || !crash.contains(previousCrash)) {
            return true;
        }
        long previousCrashTime = CacheStore.getInstance().getLong(tag + "_last_time", 0L);
        // A repeat is accepted again only after more than 86400000 ms, which is 24 hours.
        return System.currentTimeMillis() - previousCrashTime > 86400000L;
    }

    public final boolean isIoException(Exception exception) {
        return exception instanceof IOException;
    }

}
