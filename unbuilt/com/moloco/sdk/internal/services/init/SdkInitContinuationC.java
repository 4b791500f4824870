/*
 * Keeps the suspended state of SdkInitializer.recordInitMetrics; on resume it stores the result
 * and re-enters that method with this object.
 */
package com.moloco.sdk.internal.services.init;

import unnamed.BaseContinuation;
import com.moloco.sdk.acm.recorder.EventRecorder;
import com.moloco.sdk.acm.TimerEvent;

public final class SdkInitContinuationC extends BaseContinuation {
    public int label;
    public Object result;
    /**
     * L$0 and L$1 keep an EventRecorder and a TimerEvent alive across a suspension point.
     */
    public EventRecorder L$0;
    public TimerEvent L$1;
    public final SdkInitializer service;

    public SdkInitContinuationC(SdkInitializer sdkInitializer, BaseContinuation completion) {
        super(completion);
        this.service = sdkInitializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        return this.service.recordInitMetrics(null, null, this);
    }
}
