/*
 * Keeps the suspended state of SdkInitializer.initialize; on resume it stores the result and
 * re-enters initialize with this object.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.publisher.MediationInfo;

import unnamed.BaseContinuation;
import com.moloco.sdk.acm.recorder.EventRecorder;

public final class SdkInitContinuationA extends BaseContinuation {
    public int label;
    public Object result;
    /**
     * L$0 to L$3 keep an initializer, a String, a MediationInfo and an EventRecorder alive across
     * suspension points.
     */
    public SdkInitializer L$0;
    public String L$1;
    public MediationInfo L$2;
    public EventRecorder L$3;
    public final SdkInitializer service;

    public SdkInitContinuationA(SdkInitializer sdkInitializer, BaseContinuation completion) {
        super(completion);
        this.service = sdkInitializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        return this.service.initialize(null, null, null, this);
    }
}
