/*
 * Builds a ProgressiveSource for each media entry. The source provider is supplied by the caller,
 * while the other parts are made once in the constructor: a type-3 reader adapter, a session
 * provider, a load policy, and a 1 MiB interval. Only the session is obtained per entry;
 * everything else is shared across all sources.
 */
package unnamed;

public final class RequestFactory
implements SourceFactory {
    public final SourceProvider sourceProvider;
    public final DispatchAdapter readerAdapter;
    public final SessionProvider sessionProvider;
    public final LoadPolicy loadPolicy;
    public final int intervalBytes;

    public RequestFactory(SourceProvider sourceProvider, ReaderFactory readerFactory) {
        DispatchAdapter adapter = new DispatchAdapter(readerFactory, 3);
        SessionProvider sessions = new SessionProvider(1);
        LoadPolicy policy = new LoadPolicy(24);
        this.sourceProvider = sourceProvider;
        this.readerAdapter = adapter;
        this.sessionProvider = sessions;
        this.loadPolicy = policy;
        // 1048576 bytes is 1 MiB, that is 1024 × 1024.
        this.intervalBytes = 1048576;
    }

    @Override
    public final Source createSource(MediaEntry entry) {
        // getClass throws if the entry's localConfig is null, before any source is built.
        entry.localConfig.getClass();
        SessionHandle session = this.sessionProvider.forEntry(entry);
        int bytes = this.intervalBytes;
        SourceProvider provider = this.sourceProvider;
        DispatchAdapter adapter = this.readerAdapter;
        LoadPolicy policy = this.loadPolicy;
        return new ProgressiveSource(entry, provider, adapter, session, policy, bytes, null);
    }
}
