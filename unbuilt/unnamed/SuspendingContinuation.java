/*
 * Resumes SuspendCalls.suspendWith. invokeSuspend stores the resumed value, sets the top bit of
 * stateFlags and passes itself with a null first argument.
 */
package unnamed;

public final class SuspendingContinuation extends BaseContinuation {
    public ValueCollector flowCollector;
    public Object result;
    public int stateFlags;

    public SuspendingContinuation(Continuation2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.stateFlags |= 0x80000000;
        return SuspendCalls.suspendWith(null, this);
    }
}
