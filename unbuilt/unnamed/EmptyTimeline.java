/*
 * A timeline that has no windows and no periods. Both counts are zero and looking up a period's
 * index gives -1. Every indexed accessor throws IndexOutOfBoundsException, because no index can be
 * in range.
 */
package unnamed;

public final class EmptyTimeline extends MediaTimeline {
    @Override
    public final int getIndexOfPeriod(Object obj) {
        return -1;
    }

    @Override
    public final PeriodInfo getPeriod(int i, PeriodInfo period, boolean setIds) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int getPeriodCount() {
        return 0;
    }

    @Override
    public final Object getUidOfPeriod(int i) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final WindowInfo getWindow(int i, WindowInfo window, long positionProjection) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int getWindowCount() {
        return 0;
    }
}
