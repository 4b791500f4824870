/*
 * Keeps the state of a suspended CrashReportDelivery.enqueuePendingReports call; on resume,
 * invokeSuspend saves the result, sets the top bit of stateBits and re-enters
 * enqueuePendingReports with itself as the continuation.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import unnamed.BaseContinuation;

public final class ProcessContinuation extends BaseContinuation {
    public int stateBits;
    public final CrashReportDelivery processor;
    public CrashReportDelivery cachedProcessor;
    public Object result;

    public ProcessContinuation(CrashReportDelivery crashReportDelivery, BaseContinuation completion) {
        super(completion);
        this.processor = crashReportDelivery;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.processor.enqueuePendingReports(this);
    }
}
