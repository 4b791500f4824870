package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Kotlin's base of a suspend function's state, under the name that the recovered Java callers extend. */
public abstract class BaseContinuation extends ContinuationImpl {
    /**
     * completion is the continuation that receives the result once this suspend function finishes.
     */
    public BaseContinuation(Continuation completion) {
        super(completion);
    }
}
