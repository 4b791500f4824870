/*
 * Mutable builder for a Cue: callers assign the non-final fields directly, then build passes all
 * seventeen fields to the Cue constructor. bitmap, size, verticalText and backgroundColor are
 * final, so every Cue built here carries the values the constructor gives them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Layout;

public final class CueBuilder {
    public CharSequence text;
    public final Bitmap bitmap;
    public Layout.Alignment textAlignment;
    public Layout.Alignment multiRowAlignment;
    public float line;
    public int lineType;
    public int lineAnchor;
    public float position;
    public int positionAnchor;
    public int textSizeType;
    public float textSize;
    public final float size;
    public final boolean verticalText;
    public final int backgroundColor;
    public float shearDegrees;
    public int windowColor;
    /**
     * The constructor never sets this field, so it stays at Java's default 0.0f unless a caller
     * assigns it.
     */
    public float bitmapHeight;

    public CueBuilder() {
        this.text = null;
        this.bitmap = null;
        this.textAlignment = null;
        this.multiRowAlignment = null;
        // -3.4028235E38F is -Float.MAX_VALUE and Integer.MIN_VALUE is the lowest int; float and
        // int fields left at these values reach the Cue unchanged.
        this.line = -3.4028235E38F;
        this.lineType = Integer.MIN_VALUE;
        this.lineAnchor = Integer.MIN_VALUE;
        this.position = -3.4028235E38F;
        this.positionAnchor = Integer.MIN_VALUE;
        this.textSizeType = Integer.MIN_VALUE;
        this.textSize = -3.4028235E38F;
        this.size = -3.4028235E38F;
        this.verticalText = false;
        this.backgroundColor = -16777216;
        this.shearDegrees = -3.4028235E38F;
        this.windowColor = Integer.MIN_VALUE;
    }

    public final Cue build() {
        // shearDegrees comes before size here, unlike the field order, so reordering these
        // arguments would swap values in the Cue.
        return new Cue(this.text, this.textAlignment, this.multiRowAlignment, this.bitmap, this.line, this.lineType, this.lineAnchor, this.position, this.positionAnchor, this.textSizeType, this.textSize, this.shearDegrees, this.size, this.verticalText, this.backgroundColor, this.windowColor, this.bitmapHeight);
    }
}
