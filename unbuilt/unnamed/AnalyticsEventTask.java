/*
 * Runnable that reports one player event to the event handler reached through the target binding's
 * owner. The constructor used sets the kind: the (int, long) form gives 0, the (long, int) form
 * gives 6, the format/evaluation form gives 5, and the name/time form gives 3. The Object form
 * takes the kind directly and is the only way to get 1, 2 or 4. The other constructor arguments
 * are not stored. run switches on the kind to choose an event time, an event code and a
 * listener-event object, then sends them through the handler.
 */
package unnamed;

public final class AnalyticsEventTask implements Runnable {
    /**
     * Selects the branch taken in run; fixed once the object is built.
     */
    public final int kind;
    public final SessionBinding target;

    public AnalyticsEventTask(SessionBinding target, int count, long elapsed) {
        this.kind = 0;
        this.target = target;
    }

    public AnalyticsEventTask(SessionBinding target, long offset, int count) {
        this.kind = 6;
        this.target = target;
    }

    public AnalyticsEventTask(SessionBinding target, Format format, ReuseEvaluation evaluation) {
        this.kind = 5;
        this.target = target;
    }

    /**
     * Any int is accepted here; a value outside 0 to 5 falls through to the default branch in run.
     */
    public AnalyticsEventTask(SessionBinding target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public AnalyticsEventTask(SessionBinding target, String name, long initializedAt, long duration) {
        this.kind = 3;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        SessionBinding binding = this.target;
        // Kinds 0 and 6 stamp the event with the time of the queue's playing period. Kinds 1 to 5
        // use the reading event time instead.
        switch (kind) {
            case 0: {
                VideoListenerHost host = binding.owner;
                int sdk = SdkLevel.current;
                ErrorHandler handler = host.impl.eventHandler;
                handler.sendEvent(handler.eventTimeFor((PeriodId) handler.queueTracker.playingPeriod), 1018, new MessageTask(19));
                return;
            }
            case 1: {
                VideoListenerHost host = binding.owner;
                int sdk = SdkLevel.current;
                ErrorHandler handler = host.impl.eventHandler;
                handler.sendEvent(handler.readingEventTime(), 1019, new VideoListenerEvent(19));
                return;
            }
            case 2: {
                VideoListenerHost host = binding.owner;
                int sdk = SdkLevel.current;
                ErrorHandler handler = host.impl.eventHandler;
                handler.sendEvent(handler.readingEventTime(), 1030, new CodecListenerEvent(15));
                return;
            }
            case 3: {
                VideoListenerHost host = binding.owner;
                int sdk = SdkLevel.current;
                ErrorHandler handler = host.impl.eventHandler;
                handler.sendEvent(handler.readingEventTime(), 1016, new RendererListenerEvent(26));
                return;
            }
            case 4: {
                VideoListenerHost host = binding.owner;
                int sdk = SdkLevel.current;
                ErrorHandler handler = host.impl.eventHandler;
                handler.sendEvent(handler.readingEventTime(), 1015, new RendererListenerEvent(20));
                return;
            }
            case 5: {
                VideoListenerHost host = binding.owner;
                int sdk = SdkLevel.current;
                ErrorHandler handler = host.impl.eventHandler;
                handler.sendEvent(handler.readingEventTime(), 1017, new RendererListenerEvent(17));
                return;
            }
            // Reached by kind 6 and by any value outside 0 to 5 passed to the Object constructor.
            default: {
                VideoListenerHost host = binding.owner;
                int sdk = SdkLevel.current;
                ErrorHandler handler = host.impl.eventHandler;
                handler.sendEvent(handler.eventTimeFor((PeriodId) handler.queueTracker.playingPeriod), 1021, new MessageTask(29));
                return;
            }
        }
    }
}
