/*
 * Saves a suspended loadChunk call's owner, download channel, file and result; resumption stores
 * the incoming value and re-enters the static loadChunk with the target network and this object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;

import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetwork;

import unnamed.BaseContinuation;
import unnamed.DownloadChannel;

// Suspend state of CrashReportNetwork.loadChunk.
public final class ChunkLoadContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final CrashReportNetwork network;
    public CrashReportNetwork owner;
    public DownloadChannel scope;
    public File file;

    public ChunkLoadContinuation(CrashReportNetwork target, BaseContinuation completion) {
        super(completion);
        network = target;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set; the lower bits of label are kept.
        this.label |= Integer.MIN_VALUE;
        return CrashReportNetwork.loadChunk(network, null, null, this);
    }
}
