/*
 * Resumes a suspended collect on holder. invokeSuspend records the resumed value, sets the top bit
 * of stateFlags and calls collect again with itself. COROUTINE_SUSPENDED is returned as is; any
 * other value is wrapped in a Result.
 */
package unnamed;

public final class FlowContinuation extends BaseContinuation {
    public Object result;
    public int stateFlags;
    public final FlowHolder holder;

    public FlowContinuation(FlowHolder holder, BaseContinuation completion) {
        super(completion);
        this.holder = holder;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object obj;
        this.result = value;
        this.stateFlags |= 0x80000000;
        Object result = this.holder.collect(null, null, this);
        obj = result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : new Result<>(result);
        return obj;
    }
}
