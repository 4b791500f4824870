/*
 * A continuation frame for RequestExecutor.execute that keeps its label, retry flag, request,
 * source and response across suspensions. On resume it stores the result, sets the label's sign
 * bit, and calls execute again with null, null and false, passing itself.
 */
package unnamed;

public final class SuspendingLoader extends BaseContinuation {
    public Object resultValue;
    public int label;
    public boolean isRetry;
    public LoadRequest request;
    public ResponseSource source;
    public LoadResponse response;

    @Override
    public final Object invokeSuspend(Object result) {
        this.resultValue = result;
        this.label |= Integer.MIN_VALUE;
        return RequestExecutor.execute(null, null, false, this);
    }

    public SuspendingLoader(Continuation2 receiver) {
        super(receiver);
    }
}
