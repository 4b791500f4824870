/*
 * One completion listener class shared by two targets: kind picks which static handler receives
 * the target and the finished MediaPlayer.
 */
package unnamed;

import android.media.MediaPlayer;

import com.inmobi.media.tp;
import com.vungle.ads.internal.ui.view.d;

public final class DispatchCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    public DispatchCompletionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer p) {
        int kind = this.kind;
        Object me = this.target;
        // Kind 0 casts the target to d and any other kind casts it to tp, so a target that does
        // not match its kind fails with ClassCastException on completion.
        switch (kind) {
            case 0: {
                d.b((d) me, p);
                return;
            }

            default: {
                tp.a((tp) me, p);
                return;
            }
        }
    }
}
