/*
 * ServerStream wrapper that forwards every call to delegate unchanged, except setListener. That
 * method first calls record on the ConnectionState and nowNanos on the VariantHolder2 held in the
 * owner's NetworkHolder. It then gives the delegate a ListenerWrapper built around this stream and
 * the caller's listener, so incoming callbacks pass through the wrapper rather than reaching the
 * listener directly.
 */
package unnamed;

public final class ForwardingServerStream implements ServerStream {
    public final ServerStream delegate;
    public final StreamOwner owner;

    public ForwardingServerStream(StreamOwner owner, ServerStream delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void writeHeaders(Headers2 headers) {
        this.delegate.writeHeaders(headers);
    }

    @Override
    public final void request(int count) {
        this.delegate.request(count);
    }

    @Override
    public final void cancel(Request2 status) {
        this.delegate.cancel(status);
    }

    @Override
    public final void setCompressor(Compressor compressor) {
        this.delegate.setCompressor(compressor);
    }

    @Override
    public final void setMaxInboundSize(int size) {
        this.delegate.setMaxInboundSize(size);
    }

    @Override
    public final void setMaxOutboundSize(int size) {
        this.delegate.setMaxOutboundSize(size);
    }

    @Override
    public final void flush() {
        this.delegate.flush();
    }

    @Override
    public final void writeTrailers(CallbackQueue trailers) {
        this.delegate.writeTrailers(trailers);
    }

    @Override
    public final void halfClose() {
        this.delegate.halfClose();
    }

    @Override
    public final void close(CloseStatus status) {
        this.delegate.close(status);
    }

    @Override
    public final boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public final void setDeadline(Trailers trailers) {
        this.delegate.setDeadline(trailers);
    }

    @Override
    public final void abort() {
        this.delegate.abort();
    }

    /**
     * The two owner calls run before the delegate receives any listener, so they happen before the
     * delegate can deliver a callback through it.
     */
    @Override
    public final void setListener(ServerListener listener) {
        NetworkHolder holder = this.owner.holder;
        ((ConnectionState) holder.second).record();
        ((VariantHolder2) holder.first).nowNanos();
        ListenerWrapper wrapper = new ListenerWrapper(29, this, listener);
        this.delegate.setListener(wrapper);
    }

    @Override
    public final String toString() {
        // The string names only the delegate; owner is left out.
        ToStringHelper helper = JsonInputChecks.toStringHelper(this);
        helper.d(this.delegate, "delegate");
        return helper.toString();
    }
}
