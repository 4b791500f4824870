/*
 * Touch listener that sends each touch event to one of four static handlers on InMobiAdActivity,
 * chosen by the type fixed at construction. The handler's boolean becomes the consumed flag.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.ads.rendering.InMobiAdActivity;

public final class AdActivityTouchListener implements View.OnTouchListener {
    public final int type;
    public final InMobiAdActivity activity;

    public AdActivityTouchListener(InMobiAdActivity inMobiAdActivity, int kind) {
        this.type = kind;
        this.activity = inMobiAdActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.type;
        InMobiAdActivity inMobiAdActivity = this.activity;
        boolean bl = false;
        // Types 0, 1 and 2 select a, b and c; any other value, negatives included, falls to d.
        switch (kind) {
            default: {
                bl = InMobiAdActivity.d(inMobiAdActivity, view, motionEvent);
                break;
            }
            case 2: {
                bl = InMobiAdActivity.c(inMobiAdActivity, view, motionEvent);
                break;
            }
            case 1: {
                bl = InMobiAdActivity.b(inMobiAdActivity, view, motionEvent);
                break;
            }
            case 0: {
                // As the last case this needs no break.
                bl = InMobiAdActivity.a(inMobiAdActivity, view, motionEvent);
            }
        }
        return bl;
    }
}
