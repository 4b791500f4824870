/*
 * A continuation frame for EventChannel.receiveResult. On resume it stores the result, flags the
 * label and calls receiveResult again with itself. A suspended marker is passed up unchanged, and
 * any other outcome is wrapped in a ChannelOutcome.
 */
package unnamed;

public final class ResultContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final EventChannel owner;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this frame as resumed.
        this.label |= Integer.MIN_VALUE;
        Object outcome = EventChannel.receiveResult(this.owner, this);
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ChannelOutcome(outcome);
    }

    public ResultContinuation(EventChannel owner, BaseContinuation receiver) {
        super(receiver);
        this.owner = owner;
    }
}
