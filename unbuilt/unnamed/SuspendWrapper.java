/*
 * Continuation frame that, on resume, records the result, sets label's sign bit and calls
 * owner.handle again; a plain return is wrapped in ResultValue, while the suspend marker passes
 * back unchanged.
 */
package unnamed;

public final
class SuspendWrapper extends BaseContinuation {
  public Object result;
  public int label;
  public final FlowHolderVacuum owner;

  public SuspendWrapper(FlowHolderVacuum owner, BaseContinuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    label |= Integer.MIN_VALUE;
    final Object value = owner.handle(null, null, null, this);
    return value == CoroutineMarkers.COROUTINE_SUSPENDED
        ? value : new ResultValue<>(value);
  }
}
