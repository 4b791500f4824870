// Stand-in for the Bigo Ads SDK's MediaView: the view that shows a native ad's image or video, with the controller
// of its video (null for an image).
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private final VideoController videoController;

    public MediaView(Context context, VideoController videoController) {
        super(context);
        this.videoController = videoController;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
