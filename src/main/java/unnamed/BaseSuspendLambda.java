package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/** Kotlin's base of a suspend lambda, under the name that the recovered callers extend. */
public abstract class BaseSuspendLambda extends SuspendLambda {
    /**
     * arity is the number of parameters the lambda takes; completion receives its result.
     */
    public BaseSuspendLambda(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }
}
