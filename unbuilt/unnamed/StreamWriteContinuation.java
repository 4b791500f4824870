/*
 * Continuation frame holding the source, output stream and offset across suspensions; on resume it
 * stores the result, sets the sign bit of state and re-enters StreamTransfer.transfer with itself.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamWriteContinuation extends BaseContinuation {
    public Object data;
    public int state;
    public Source source;
    public OutputStream output;
    public long offset;

    public StreamWriteContinuation(Continuation2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) throws IOException {
        data = result;
        state |= Integer.MIN_VALUE;
        return StreamTransfer.transfer(null, null, 0, this);
    }
}
