/*
 * Timeline that forwards every query to a wrapped base timeline and returns its answers unchanged.
 * Counts, first and last indices, and next and previous navigation are final, so subclasses keep
 * the base timeline's structure and order. getPeriod, getWindow, getIndexOfPeriod and
 * getUidOfPeriod stay overridable, so a subclass can change what a period or window reports or how
 * periods are identified.
 */
package unnamed;

public abstract class ForwardingTimeline extends MediaTimeline {

    /**
     * The base timeline that is wrapped.
     */
    public final MediaTimeline baseTimeline;

    /**
     * No null check is made, so a null timeline fails only on the first forwarded call.
     */
    public ForwardingTimeline(MediaTimeline timeline) {
        this.baseTimeline = timeline;
    }

    @Override
    public final int getWindowCount() {
        return baseTimeline.getWindowCount();
    }

    @Override
    public final int getPeriodCount() {
        return baseTimeline.getPeriodCount();
    }

    @Override
    public final int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return baseTimeline.getFirstWindowIndex(shuffleModeEnabled);
    }

    @Override
    public final int getLastWindowIndex(boolean shuffleModeEnabled) {
        return baseTimeline.getLastWindowIndex(shuffleModeEnabled);
    }

    @Override
    public PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
        return baseTimeline.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return baseTimeline.getIndexOfPeriod(uid);
    }

    @Override
    public Object getUidOfPeriod(int index) {
        return baseTimeline.getUidOfPeriod(index);
    }

    @Override
    public WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs) {
        return baseTimeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public final int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        return baseTimeline.getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
    }

    @Override
    public final int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        return baseTimeline.getPreviousWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
    }
}
