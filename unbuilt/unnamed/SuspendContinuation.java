/*
 * Continuation frame for a suspending call. On resumption it stores the result, sets the sign bit
 * of label, and calls Preconditions.awaitResult again with itself.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public int label;
    public Object result;

    public SuspendContinuation(Continuation2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return Preconditions.awaitResult(null, this);
    }
}
