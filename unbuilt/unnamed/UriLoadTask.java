/*
 * Load task that opens a counting data source for one spec and parses the resolved Uri together
 * with the stream using the given parser. The parsed object is published in the volatile result
 * field. cancelLoad does nothing, so a started load runs until it completes or fails.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public final class UriLoadTask implements CancellableLoad {
    public final CountingDataSource dataSource;
    public final SourceSpec dataSpec;
    public volatile Object result;
    public final int type;
    public final UriParser parser;
    public final long loadTaskId;

    public UriLoadTask(UpstreamSource upstream, SourceSpec spec, int type, UriParser parser) {
        this.dataSource = new CountingDataSource(upstream);
        this.dataSpec = spec;
        this.type = type;
        this.parser = parser;
        // Each task takes the next value from the shared LoadInfo counter as its id.
        this.loadTaskId = LoadInfo.idCounter.getAndIncrement();
    }

    @Override
    public final void cancelLoad() {
    }

    @Override
    public final void load() throws IOException {
        // Resets the byte count so it covers only this load.
        this.dataSource.bytesRead = 0L;
        SourceInputStream stream = new SourceInputStream(this.dataSource, this.dataSpec);
        try {
            stream.source.open(stream.spec);
            stream.opened = true;
            // The Uri is read from upstream after open, and getClass fails fast if it is null.
            Uri uri = this.dataSource.upstream.getUri();
            uri.getClass();
            this.result = this.parser.parse(uri, stream);
        } finally {
            int i = SdkLevelLegacy.sdkLevel;
            // Close errors are swallowed, so an exception thrown by open or parse is the one that
            // propagates.
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
