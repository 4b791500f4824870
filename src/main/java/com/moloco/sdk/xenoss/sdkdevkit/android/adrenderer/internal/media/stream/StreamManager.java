/*
 * Keeps the latest stream state, starting from an initial state, and exposes a cold callback flow
 * built from a lambda that receives this manager.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import com.moloco.sdk.internal.error.crash.ReportCallback;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import unnamed.SuspendTaskLambda2;

/**
 * Holds the current stream state and passes every new state to the state listener.
 */
public final class StreamManager {

    public StreamState state;
    public StreamEventForwarder stateListener;
    public StreamEventForwarder progressListener;
    public ReportCallback errorHandler;

    public final Flow scope;

    public StreamManager(InitialStreamState streamState) {
        this.state = streamState;
        this.scope = FlowKt.callbackFlow(new SuspendTaskLambda2(this, null, 14));
    }

    public final void dispatch(StreamStateUpdate streamState) {
        // The state is stored before the listener runs, so a listener that reads state sees the
        // new value; with no listener set, the update is still kept.
        this.state = streamState;
        StreamEventForwarder listener = this.stateListener;
        if (listener != null) {
            listener.invoke(streamState);
        }
    }
}
