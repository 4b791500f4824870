/*
 * Tracks a VAST video ad session on top of OmidTracker. When the ad loads, it reports the loaded
 * event with skippable or non-skippable properties depending on whether skipOffset is set, then
 * logs it.
 */
package unnamed;

import com.iab.omid.library.appodeal.adsession.AdEvents;
import com.iab.omid.library.appodeal.adsession.media.Position;
import com.iab.omid.library.appodeal.adsession.media.VastProperties;

import java.util.ArrayList;

public final class VastVideoTracker extends OmidTracker implements LoadedEventSender, VideoEventTracker {
    /**
     * Null means the media cannot be skipped; otherwise the value is passed on as the skip offset.
     */
    public Float skipOffset;
    public final ArrayList trackedEvents = new ArrayList();

    public VastVideoTracker() {
        super(false);
    }

    @Override
    public final void sendLoaded(AdEvents events) {
        Float skipOffset = this.skipOffset;
        // Both variants pass autoplay as true and position as standalone.
        events.loaded(skipOffset == null 
            ? VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE)
            : VastProperties.createVastPropertiesForSkippableMedia(skipOffset.floatValue(), true, Position.STANDALONE));
        OmidTracker.log("onAdLoaded");
    }
}
