/*
 * Keeps the position of a suspended CrashReportSender.sendAllPending loop, namely the pending
 * list, iterator, current name, items, index and count, so iteration can pick up where it stopped.
 * On resume, invokeSuspend saves the result, sets the top bit of stateBits and calls
 * sendAllPending with null and itself.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import java.util.Iterator;
import java.util.List;

import unnamed.BaseContinuation;

public final class ReportLoopContinuation extends BaseContinuation {
    public int stateBits;
    public final CrashReportSender reporter;

    public CrashReportSender sender;
    public List pending;
    public Iterator iterator;
    public String name;
    public List items;
    public int index;
    public int count;

    public Object result;

    public ReportLoopContinuation(CrashReportSender crashReportSender, BaseContinuation completion) {
        super(completion);
        this.reporter = crashReportSender;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.reporter.sendAllPending(null, this);
    }
}
