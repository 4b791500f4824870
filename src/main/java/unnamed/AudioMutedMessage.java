/*
 * Builds a deferred log message for the muted flag as a zero-argument Kotlin function returning
 * text such as "setAudioMuted: true".
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AudioMutedMessage
extends Lambda
implements Function0 {
    public final boolean muted;

    public AudioMutedMessage(boolean bl) {
        super(0);
        this.muted = bl;
    }

    @Override
    public final Object invoke() {
        return "setAudioMuted: " + this.muted;
    }
}
