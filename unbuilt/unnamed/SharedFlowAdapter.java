/*
 * A read-only view of a mutable state flow: value reads and collection go straight to the wrapped
 * flow, and buffer returns either this view or a new buffered flow.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class SharedFlowAdapter implements StateDataFlow, FusibleDataFlow, CancellableDataFlow {
    public final StateDataFlow upstream;

    @Override
    public Object getValue() {
        return upstream.getValue();
    }



    public SharedFlowAdapter(MutableStateDataFlow sharedFlow) {
        this.upstream = sharedFlow;
    }

    // Returns this flow unchanged only for a small or rendezvous capacity combined with DROP_OLDEST.
    @Override
    public DataFlow buffer(CoroutineContext context, int capacity, OverflowPolicy onBufferOverflow) {
        // The flow comes back unchanged only for capacity 0, 1 or -2 together with DROP_OLDEST;
        // capacity 64 always goes to bufferFlow.
        boolean condition = (capacity < 0 || capacity >= 2) && capacity != -2 || onBufferOverflow != OverflowPolicy.DROP_OLDEST;

        return condition ? JsonInputChecks.bufferFlow(this, context, capacity, onBufferOverflow) : this;

    }
    @Override
    public Object collect(ValueCollector collector, Continuation2 continuation) {
        return upstream.collect(collector, continuation);
    }
}
