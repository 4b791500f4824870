/*
 * Layout data that also gets a callback when the tracks of a render target change.
 */
package unnamed;

public interface TrackInfoListener extends LayoutData {
    void onTracksChanged(RenderTarget renderTarget);
}
