package com.moloco.sdk.internal.error.crash.delivery;

import kotlin.jvm.functions.Function1;

/**
 * Holds the handlers as volatile statics so that a replacement is seen at once by every thread.
 */
public abstract class CrashCallbacks {
    public static volatile Function1 reportHandler = new com.moloco.sdk.acm.http.HttpFunction(1);
    public static volatile Function1 logHandler = new com.moloco.sdk.acm.http.HttpFunction(2);
}
