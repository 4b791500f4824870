/*
 * Result sink that only holds a reference to its OverlayCacheWorker source.
 */
package unnamed;

public final class ResultHolder implements ResultSink {
    public final OverlayCacheWorker source;

    public ResultHolder(OverlayCacheWorker source) {
        this.source = source;
    }
}
