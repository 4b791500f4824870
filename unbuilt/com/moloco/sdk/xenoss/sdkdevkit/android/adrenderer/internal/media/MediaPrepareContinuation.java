/*
 * Saves a suspended prepareMedia call's owner, source, file and result; resumption stores the
 * incoming value and re-enters the static prepareMedia with the target network and this object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;
import java.io.IOException;

import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetwork;

import unnamed.BaseContinuation;
import unnamed.Source;

// Suspend state of CrashReportNetwork.prepareMedia.
public final class MediaPrepareContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final CrashReportNetwork network;
    public CrashReportNetwork owner;
    public Source scope;
    public File file;

    public MediaPrepareContinuation(CrashReportNetwork target, BaseContinuation completion) {
        super(completion);
        network = target;
    }

    /**
     * An IOException from prepareMedia passes straight out of this method.
     */
    @Override
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        // Only the sign bit of label changes.
        this.label |= Integer.MIN_VALUE;
        return CrashReportNetwork.prepareMedia(network, null, null, this);
    }
}
