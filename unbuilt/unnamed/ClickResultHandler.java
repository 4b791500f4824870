/*
 * Reacts to an operation result. On success it notifies the callback, then reports the result's
 * ClickInfo as a click to the processor's AdProcessCallback. onFinished runs whether or not the
 * result succeeded.
 */
package unnamed;

import io.bidmachine.AdProcessCallback;

public final class ClickResultHandler implements ResultListener {
    public final ClickProcessor processor;
    public final ResultCallback callback;

    public ClickResultHandler(ClickProcessor processor, ResultCallback callback) {
        // getClass() throws NullPointerException here if processor is null, before any field is
        // set.
        processor.getClass();
        this.processor = processor;
        this.callback = callback;
    }

    @Override
    public final void onResult(OperationResult result) {
        boolean ok = result.success;
        ResultCallback callback = this.callback;
        if (ok) {
            callback.onSuccess();
            ClickInfo req = (ClickInfo) result.value;
            ((AdProcessCallback) ((CallbackHolder) processor).callback).processClicked(req, null);
        }
        callback.onFinished();
    }
}
