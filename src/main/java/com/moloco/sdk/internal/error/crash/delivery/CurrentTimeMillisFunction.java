/*
 * Exposes System.currentTimeMillis as a zero-argument function object, so code that takes a
 * Function0 clock can be handed the shared instance; each invoke reads the wall clock anew and
 * boxes the milliseconds into a Long.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeMillisFunction extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeMillisFunction instance = new CurrentTimeMillisFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public CurrentTimeMillisFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
