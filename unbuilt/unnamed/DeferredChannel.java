/*
 * Wraps another EventChannel so that requests, starts, results and callbacks that arrive before
 * the channel is ready are held as tasks in pending, in arrival order, instead of reaching the
 * delegate. Once ready is true, start, handleResult and handleCallback go straight to the
 * delegate, while handleRequest always goes through queueOrRun.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DeferredChannel extends EventChannel {
    public final EventChannel delegate;
    public volatile boolean ready;
    public List pending = new ArrayList();

    public DeferredChannel(EventChannel eventChannel) {
        super(11);
        this.delegate = eventChannel;
    }

    @Override // unnamed.EventChannel
    public final void handleRequest(Request2 request, Callback callback) {
        queueOrRun(new TaggedTripleTask(this, request, callback, false, 2));
    }

    @Override // unnamed.EventChannel
    public final void start() {
        if (this.ready) {
            this.delegate.start();
        } else {
            queueOrRun(new TaggedTask(this, 11));
        }
    }

    // Keeps the action for later while the channel is not ready, otherwise runs it at once
    public final void queueOrRun(Runnable runnable) {
        // ready is read again under this object's lock, so queuing and the flag check are atomic
        // against other code synchronized on it; the task itself runs after the lock is released.
        synchronized (this) {
            if (!this.ready) {
                this.pending.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    @Override // unnamed.EventChannel
    public final void handleResult(Object result) {
        if (this.ready) {
            this.delegate.handleResult(result);
        } else {
            queueOrRun(new TaggedPairTask(14, this, result));
        }
    }

    @Override // unnamed.EventChannel
    public final void handleCallback(Callback callback) {
        if (this.ready) {
            this.delegate.handleCallback(callback);
        } else {
            queueOrRun(new TaggedPairTask(13, this, callback));
        }
    }
}
