/*
 * Continuation frame that stores the resumed result, sets the sign bit of label and calls
 * SuspendCalls.awaitResult again with itself as the continuation.
 */
package unnamed;

@SuppressWarnings({"unchecked"})
public final class ResultContinuation2 extends BaseContinuation {
    public ResultContinuation2(Continuation2 completion) {
        super(completion);
    }

    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return SuspendCalls.awaitResult(null, this);
    }
}
