/*
 * Timeline with one event time at 0. Its cue list, either empty or a single cue, is returned for
 * any time at or after 0, and nothing is returned before 0.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class SingleCueGroup implements CueTimeline {
    public static final SingleCueGroup EMPTY = new SingleCueGroup();
    public final List cues;

    public SingleCueGroup() {
        this.cues = Collections.EMPTY_LIST;
    }

    public SingleCueGroup(TextCue cue) {
        this.cues = Collections.singletonList(cue);
    }

    @Override
    public final List getCues(long timeUs) {
        return timeUs >= 0 ? this.cues : Collections.EMPTY_LIST;
    }

    @Override
    public final long getEventTime(int index) {
        // Index 0 is the only valid one, and checkArgument enforces this.
        RegexQuoter.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public final int getEventTimeCount() {
        return 1;
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        // Times below 0 point to event 0; from 0 onward no later event exists, so the result is
        // -1.
        return timeUs < 0 ? 0 : -1;
    }
}
