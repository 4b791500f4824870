/*
 * Pushes each value it receives into a producer channel, so callback-style updates can feed a
 * flow; the mode set at construction fixes which cast every value gets.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

// Mode 0 forwards StreamEvent values, any other mode forwards StreamStateUpdate values.
public final class StreamEventForwarder implements Function1 {
    public final int mode;
    public final ProducerScope target;

    public StreamEventForwarder(ProducerScope target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                // trySendBlocking can block the caller until the channel takes the value or
                // closes; its result is ignored, and a value of the wrong type throws
                // ClassCastException.
                ChannelsKt.trySendBlocking(target, (StreamEvent) obj);
                return Unit.INSTANCE;
            default:
                ChannelsKt.trySendBlocking(target, (StreamStateUpdate) obj);
                return Unit.INSTANCE;
        }
    }
}
