// Stand-in for the Bigo Ads SDK's VideoController: the controls of an ad's video. It plays no video: it keeps
// whether the video is muted.
package sg.bigo.ads.api;

public class VideoController {
    private boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public void mute(boolean muted) {
        this.muted = muted;
    }
}
