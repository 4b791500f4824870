/*
 * Holds two objects and a flag that serve two unrelated callbacks. apply forwards them, with its
 * argument, to the static b.x. createSpecs treats them as a track selector host and selection
 * parameters. What first and second must be depends on which interface the caller goes through.
 */
package unnamed;

import android.view.MotionEvent;

public final class PairedHandler implements ValueMapper, LayoutFactory {
    public final Object first;
    public final Object second;
    public final boolean fromTouch;

    public PairedHandler(boolean fromTouch, Object first, Object second) {
        this.first = first;
        this.second = second;
        this.fromTouch = fromTouch;
    }

    @Override
    public Object apply(Object obj) {
        return com.applovin.impl.sdk.ad.b.x((com.applovin.impl.sdk.ad.b) this.first, (MotionEvent) this.second, this.fromTouch,
                (com.applovin.impl.m5) obj);
    }

    @Override
    public ObjectSequence createSpecs(int rendererIndex, TrackGroupInfo group, int[] supports) {
        TrackSelectorHost host = (TrackSelectorHost) this.first;
        SelectionParameters parameters = (SelectionParameters) this.second;
        // getClass throws NullPointerException at once when first is null.
        host.getClass();
        SelectorCallback callback = new SelectorCallback(host, 0);
        ObjectListBuilder builder = ObjectList.builder();
        // Builds one candidate per track in the group, so supports must hold at least group.length
        // entries.
        for (int i = 0; i < group.length; i++) {
            builder.add(new TrackCandidate(rendererIndex, group, i, parameters, supports[i], this.fromTouch, callback));
        }
        return builder.build();
    }
}
