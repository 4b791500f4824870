/*
 * Keeps the worker, start time and tag of a suspended CrashReportUploadWorker.doWork call across
 * suspension points; on resume, invokeSuspend stores the result, sets the top bit of stateBits and
 * re-enters doWork with itself.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import unnamed.BaseContinuation;

public final class DoWorkContinuation extends BaseContinuation {
    public int stateBits;
    public final CrashReportUploadWorker worker;
    public CrashReportUploadWorker lastWorker;
    public long startTime;
    public String tag;
    public Object result;

    public DoWorkContinuation(CrashReportUploadWorker worker, BaseContinuation completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
