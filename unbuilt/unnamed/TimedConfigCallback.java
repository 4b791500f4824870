/*
 * Wraps another callback of the same interface together with a start time; a(Map) passes the
 * delegate, that start time and the received map on to b.b.
 */
package unnamed;

import java.util.Map;

public final class TimedConfigCallback implements com.mbridge.msdk.config.manager.callback.a {

    public final com.mbridge.msdk.config.manager.callback.a delegate;
    public final long startTime;

    public TimedConfigCallback(long startTime, com.mbridge.msdk.config.manager.callback.a delegate) {
        this.delegate = delegate;
        this.startTime = startTime;
    }

    @Override
    public final void a(Map map) {
        com.mbridge.msdk.config.manager.b.b(delegate, startTime, map);
    }
}
