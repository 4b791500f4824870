/*
 * Keeps the suspended state of UserEventService.recordUserEvent between resumptions. On resume it
 * stores the incoming result and re-enters recordUserEvent with this object, so the method
 * continues from the step saved in label.
 */
package com.moloco.sdk.internal.services.events;

import com.moloco.sdk.UserEventMessage;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.ComposeRenderState;

import unnamed.BaseContinuation;

public final class UserEventServiceAContinuation extends BaseContinuation {
    /**
     * J$0, L$0, L$2 to L$4 and state are slots that keep values alive across a suspension point,
     * each typed to what it holds.
     */
    public long J$0;
    public int label;
    public Object result;
    public final UserEventService service;
    public UserEventService L$0;
    public ComposeRenderState state;
    public UserEventMessage L$2;
    public UserEventMessage L$3;
    public UserEventMessage L$4;

    public UserEventServiceAContinuation(UserEventService userEventService, BaseContinuation completion) {
        super(completion);
        this.service = userEventService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // Passing this continuation lets recordUserEvent continue from its saved state; the 0L and
        // null values only fill the parameter list.
        return this.service.recordUserEvent(0L, null, this);
    }
}
