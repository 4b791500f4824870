/*
 * Keeps the suspended state of SdkInitializer.requestInit; on resume it stores the result and
 * re-enters requestInit with this object.
 */
package com.moloco.sdk.internal.services.init;

import unnamed.InitStep;
import unnamed.BaseContinuation;

public final class SdkInitContinuationB extends BaseContinuation {
    /**
     * Z$0 and I$0 to I$2 hold a boolean and three ints, and L$0 to L$5 hold objects including two
     * InitStep values, all kept across suspension points.
     */
    public boolean Z$0;
    public int I$0;
    public int I$1;
    public int I$2;
    public int label;
    public Object result;
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public InitStep L$4;
    public InitStep L$5;
    public final SdkInitializer service;

    public SdkInitContinuationB(SdkInitializer sdkInitializer, BaseContinuation completion) {
        super(completion);
        this.service = sdkInitializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption of the suspended state machine
        this.label |= Integer.MIN_VALUE;
        // The null and false arguments only fill the parameter list; the continuation carries the
        // resumed state.
        return this.service.requestInit(null, null, null, false, this);
    }
}
