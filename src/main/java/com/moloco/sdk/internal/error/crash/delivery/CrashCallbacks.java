package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * Holds the handlers as volatile statics so that a replacement is seen at once by every thread.
 */
public abstract class CrashCallbacks {
    public static volatile Function1 reportHandler = new com.moloco.sdk.acm.http.HttpFunction(1);
    public static volatile Function1 logHandler = new com.moloco.sdk.acm.http.HttpFunction(2);

    /**
     * What the upload worker (CrashReportUploadWorker) delivers and reschedules with; installed by
     * CrashReportingService.enableReporting, null before that.
     */
    public static volatile Function1<? super Context, ? extends CrashReportSender> createReportSender;
    public static volatile Function1<? super Context, ? extends CrashReportDelivery> createReportDelivery;
}
