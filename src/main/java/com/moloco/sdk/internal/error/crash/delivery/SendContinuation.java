/*
 * Keeps the stored report, payload and timestamp of a suspended CrashReportSender.deliverReport
 * call between resumptions. On resume, invokeSuspend records the result, sets the top bit of
 * stateBits and calls deliverReport again with 0L and itself.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import com.moloco.sdk.internal.error.crash.model.StoredCrashReport;

import unnamed.BaseContinuation;

public final class SendContinuation extends BaseContinuation {
    public int stateBits;
    public final CrashReportSender sender;
    public StoredCrashReport context;
    public Object payload;
    public long timestamp;
    public Object result;

    public SendContinuation(CrashReportSender crashReportSender, BaseContinuation completion) {
        super(completion);
        this.sender = crashReportSender;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.sender.deliverReport(0L, this);
    }
}
