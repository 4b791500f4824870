/*
 * Wraps System.currentTimeMillis as a Function0 reference; callers share the single instance, and
 * every invoke returns the current wall-clock time in milliseconds as a boxed Long rather than a
 * cached value.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeMillisSupplier extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeMillisSupplier instance = new CurrentTimeMillisSupplier(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public CurrentTimeMillisSupplier(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
