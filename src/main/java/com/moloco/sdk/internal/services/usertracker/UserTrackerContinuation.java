/*
 * Keeps the suspended state of UserTracker.trackUser; on resume it stores the result and re-enters
 * trackUser with this object.
 */
package com.moloco.sdk.internal.services.usertracker;

import unnamed.BaseContinuation;

public final class UserTrackerContinuation extends BaseContinuation {
    public int label;
    public Object result;
    /**
     * L$0 and L$1 hold untyped values that must survive a suspension point.
     */
    public Object L$0;
    public Object L$1;
    public final UserTracker service;

    public UserTrackerContinuation(UserTracker userTracker, BaseContinuation completion) {
        super(completion);
        this.service = userTracker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        return this.service.trackUser(this);
    }
}
