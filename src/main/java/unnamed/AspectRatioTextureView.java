/*
 * Sizes this TextureView so it keeps a given aspect ratio inside the space its parent offers.
 * setVideoAspectRatio stores a usable ratio and asks for a new layout. onMeasure then measures
 * normally and shrinks one side to match.
 */
package unnamed;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public final class AspectRatioTextureView extends TextureView {
    public float videoAspectRatio;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    public void setVideoAspectRatio(float videoAspectRatio) {
        // Zero, NaN and infinite ratios are ignored and the last good ratio is kept. Negative
        // ratios are stored, but onMeasure skips them.
        if (videoAspectRatio == 0.0f || Float.isNaN(videoAspectRatio) || Float.isInfinite(videoAspectRatio)) {
            return;
        }
        if (this.videoAspectRatio != videoAspectRatio) {
            this.videoAspectRatio = videoAspectRatio;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until a positive ratio arrives, the default measurement stands.
        if (this.videoAspectRatio <= 0.0f) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        float width = measuredWidth;
        float height = measuredHeight;
        float aspectRatio = this.videoAspectRatio;
        // Shrink the dimension that exceeds the video's aspect ratio.
        if (aspectRatio / (width / height) - 1.0f > 0.0f) {
            measuredHeight = (int) (width / aspectRatio);
        } else {
            measuredWidth = (int) (height * aspectRatio);
        }
        // 1073741824 is MeasureSpec.EXACTLY, so this second pass forces the computed size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824));
    }
}
