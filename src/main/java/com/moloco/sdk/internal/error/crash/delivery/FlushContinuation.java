/*
 * Keeps the sender and key of a suspended CrashReportSender.deliverAndNotify call between
 * resumptions; on resume, invokeSuspend records the result, sets the top bit of stateBits and
 * calls deliverAndNotify again with 0L, null and itself.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import unnamed.BaseContinuation;

public final class FlushContinuation extends BaseContinuation {
    public int stateBits;
    public final CrashReportSender reporter;

    public CrashReportSender sender;
    public String key;
    public Object result;

    public FlushContinuation(CrashReportSender crashReportSender, BaseContinuation completion) {
        super(completion);
        this.reporter = crashReportSender;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.reporter.deliverAndNotify(0L, null, this);
    }
}
