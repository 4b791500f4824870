/*
 * Holds the parameters of an audio focus request. On API 26 and later it also builds the platform
 * request object from them; below that level request stays null and the listener is wrapped
 * together with the handler.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Handler;

import java.util.Objects;

public final class AudioFocusRequest2 {

    public final AudioAttributesHolder audioAttributes;
    public final AudioManager.OnAudioFocusChangeListener listener;
    public final Handler handler;

    public final Object request;
    public final boolean pauseWhenDucked;
    public final int focusGain;

    public AudioFocusRequest2(int focusGain, AudioManager.OnAudioFocusChangeListener l, Handler handler, AudioAttributesHolder audioAttributes, boolean pauseWhenDucked) {
        this.focusGain = focusGain;
        this.handler = handler;
        this.audioAttributes = audioAttributes;
        this.pauseWhenDucked = pauseWhenDucked;
        // Below API 26 the wrapper pairs the caller's listener with the handler. On 26 and later
        // the raw listener is stored, because the platform builder receives the handler directly.
        if (SdkLevelLegacy.sdkInt < 26) {
            this.listener = new AudioFocusListenerWrapper(l, handler);
        } else {
            this.listener = l;
        }
        if (SdkLevelLegacy.sdkInt >= 26) {
            // The builder is given l itself rather than the field. On this branch the two are the
            // same object. The attributes are read through the holder's getAttributes().attributes
            // chain.
            this.request = AudioFocusRequestFactory.create(this.focusGain).setAudioAttributes(audioAttributes.getAttributes().attributes).setWillPauseWhenDucked(pauseWhenDucked).setOnAudioFocusChangeListener(l, handler).build();
        } else {
            this.request = null;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioFocusRequest2)) {
            return false;
        } else {
            AudioFocusRequest2 audioFocusRequest = (AudioFocusRequest2) o;
            // request is left out of equality. Two holders with equal gain, duck flag, listener,
            // handler and attributes compare equal even though each builds its own platform
            // request.
            return this.focusGain == audioFocusRequest.focusGain && this.pauseWhenDucked == audioFocusRequest.pauseWhenDucked && Objects.equals(this.listener, audioFocusRequest.listener) && Objects.equals(this.handler, audioFocusRequest.handler) && Objects.equals(this.audioAttributes, audioFocusRequest.audioAttributes);
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares, which keeps hashCode consistent with
        // equals.
        return Objects.hash(Integer.valueOf(this.focusGain), this.listener, this.handler, this.audioAttributes, Boolean.valueOf(this.pauseWhenDucked));
    }
}
