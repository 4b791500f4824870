/*
 * Runnable that, when run, sends one analytics event to the AnalyticsDispatcher reached through
 * target.listener.player. eventType alone selects the numeric event id and the listener call
 * object sent with it, and the event time always comes from currentEventTime at run time. Each
 * constructor stores only the target and a type. Four overloads fix the type at 9, 8, 5 and 6, and
 * the generic overload takes any type.
 */
package unnamed;

public final class EventDispatchRunnable implements Runnable {
    public final int eventType;
    public final AudioEventDispatcher target;
    /**
     * Index and both times only select this overload; none of them is stored, and the type is
     * fixed at 9.
     */
    public EventDispatchRunnable(final AudioEventDispatcher target, final int index, long startTime, long endTime) {
        this.eventType = 9;
        this.target = target;
    }
    /**
     * The timestamp is not stored, so the event time sent later comes from currentEventTime
     * instead.
     */
    public EventDispatchRunnable(final AudioEventDispatcher target, long timestamp) {
        this.eventType = 8;
        this.target = target;
    }
    /**
     * The only way to reach types 0 to 4 and 7; the payload is discarded.
     */
    public EventDispatchRunnable(final AudioEventDispatcher target, Object payload, int eventType) {
        this.eventType = eventType;
        this.target = target;
    }
    public EventDispatchRunnable(final AudioEventDispatcher target, final SessionInfo sessionInfo, final SessionCallback callback) {
        this.eventType = 5;
        this.target = target;
    }

    public EventDispatchRunnable(final AudioEventDispatcher target, String name, long startTime, long endTime) {
        this.eventType = 6;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mapping from type to event id: 0 to 1007, 1 to 1031, 2 to 1032, 3 to 1029, 4 to 1014, 5
        // to 1009, 6 to 1008, 7 to 1012, 8 to 1010, and anything else to 1011.
        switch (eventType) {
            case 0: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                final var player = owner.player;
                final var shared = PlayerImpl.sharedState;
                AnalyticsDispatcher analytics = player.analytics;
                // Reached only through the generic constructor with eventType 0.
                analytics.sendEvent(analytics.currentEventTime(), 1007, new AnalyticsListenerCall(17));
                return;
            }
            case 1: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                AnalyticsDispatcher analytics = owner.player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1031, new AnalyticsListenerCall(5));
                return;
            }
            case 2: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                AnalyticsDispatcher analytics = owner.player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1032, new AnalyticsListenerCall(8));
                return;
            }
            case 3: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                AnalyticsDispatcher analytics = owner.player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1029, new AnalyticsListenerInvoker(1));
                return;
            }
            case 4: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                AnalyticsDispatcher analytics = owner.player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1014, new AnalyticsListenerInvoker(5));
                return;
            }
            // Reached through the SessionInfo constructor; neither sessionInfo nor callback
            // reaches the dispatcher.
            case 5: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                final var player = owner.player;
                final var shared = PlayerImpl.sharedState;
                AnalyticsDispatcher analytics = player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1009, new AnalyticsCallback(21));
                return;
            }
            // Reached through the name-and-times constructor; the name and the times are not
            // forwarded.
            case 6: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                AnalyticsDispatcher analytics = owner.player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1008, new AnalyticsEventCall(9));
                return;
            }
            case 7: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                AnalyticsDispatcher analytics = owner.player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1012, new AnalyticsListenerCall(23));
                return;
            }
            // Reached through the timestamp-only constructor.
            case 8: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                AnalyticsDispatcher analytics = owner.player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1010, new AnalyticsEventCall(4));
                return;
            }
            // Type 9 from the index-and-times constructor lands here, as does any unlisted value
            // passed to the generic constructor, including negatives.
            default: {
                final var owner = target.listener;
                final var version = PlatformInfo.version;
                AnalyticsDispatcher analytics = owner.player.analytics;
                analytics.sendEvent(analytics.currentEventTime(), 1011, new AnalyticsListenerInvoker(18));
                return;
            }
        }
    }
}
