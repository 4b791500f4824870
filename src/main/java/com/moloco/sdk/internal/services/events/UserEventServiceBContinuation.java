/*
 * Keeps the suspended state of UserEventService.sendUserEvent; on resume it stores the result and
 * calls sendUserEvent again with this object so it can continue.
 */
package com.moloco.sdk.internal.services.events;

import unnamed.BaseContinuation;

public final class UserEventServiceBContinuation extends BaseContinuation {
    public int label;
    public Object result;
    public final UserEventService service;
    /**
     * L$0 keeps a String alive across a suspension point.
     */
    public String L$0;

    public UserEventServiceBContinuation(UserEventService userEventService, BaseContinuation completion) {
        super(completion);
        this.service = userEventService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        return this.service.sendUserEvent(0L, null, null, this);
    }
}
