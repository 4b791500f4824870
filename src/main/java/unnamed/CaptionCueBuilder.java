/*
 * Collects caption text one character at a time into pendingText, turning each newline into a
 * finished SpannableString line that is added to captionLines, with the oldest lines trimmed past
 * the line limit. Italic, underline, foreground and background runs are tracked as start offsets
 * into pendingText, where -1 means no run is open. updateItalicAndUnderline and updateColors open
 * runs, or close them by setting spans on pendingText, while buildSpannedText applies the
 * still-open runs to a copy up to its end. resetState gives every field its default, and the
 * constructor calls it so a builder is ready on creation.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.Objects;

public final class CaptionCueBuilder {
    /**
     * Finished lines, oldest first; appendChar adds at the end and trims from index 0.
     */
    public final ArrayList captionLines = new ArrayList<SpannableString>();
    /**
     * Text of the line in progress, carrying spans for runs that have already been closed.
     */
    public final SpannableStringBuilder pendingText = new SpannableStringBuilder();
    /**
     * Offset in pendingText where the open italic run starts, or -1 when none is open; the next
     * three fields work the same way for underline, foreground and background.
     */
    public int italicStartIndex;
    public int underlineStartIndex;
    public int foregroundStartIndex;
    public int backgroundStartIndex;
    public int captionLineCount;
    public boolean captionVisible;
    public boolean flashing;
    public int baseRow;
    public boolean rollUp;
    public int indentCount;
    public int midRowCount;
    public int columnIndex;
    public int maxLines;
    public int styleFlags;
    public int underlineStart;
    public int italicStart;
    /**
     * Color of the open foreground run, used when its span is set; currentBackground plays the
     * same role for the background run.
     */
    public int currentForeground;
    public int foregroundColor;
    public int currentBackground;
    public static final int DEFAULT_BACKGROUND_COLOR;
    public static final int DEFAULT_FOREGROUND_COLOR;
    public static final int[] BACKGROUND_COLORS;
    public static final int[] FOREGROUND_COLORS;
    public static final int[] COLOR_TYPES;
    public static final int[] CHARSET_TYPES;
    public static final int[] ITALIC_FLAGS;
    public static final int[] UNDERLINE_FLAGS;
    public static final boolean[] BLINK_FLAGS;
    public static final int[] INDENTS;

    public CaptionCueBuilder() {
        this.resetState();
    }

    static {
        // Opaque white: color levels of 2 map to 255 and opacity 0 maps to alpha 255.
        DEFAULT_FOREGROUND_COLOR = argbColor(2, 2, 2, 0);
        // Opaque black, which resetState also uses as the starting value of foregroundColor and
        // currentBackground.
        DEFAULT_BACKGROUND_COLOR = argbColor(0, 0, 0, 0);
        // Black with alpha 0, that is fully transparent, since opacity 3 maps to alpha 0.
        int transparentColor = argbColor(0, 0, 0, 3);
        ITALIC_FLAGS = new int[]{0, 0, 0, 0, 0, 2, 0};
        UNDERLINE_FLAGS = new int[]{0, 0, 0, 0, 0, 0, 2};
        CHARSET_TYPES = new int[]{3, 3, 3, 3, 3, 3, 1};
        BLINK_FLAGS = new boolean[]{false, false, false, true, true, true, false};
        // The background table holds only two colors: opaque black, and transparent at entries 1
        // and 4.
        int[] backgroundColors = new int[]{DEFAULT_BACKGROUND_COLOR, transparentColor, DEFAULT_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR, transparentColor, DEFAULT_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR};
        BACKGROUND_COLORS = backgroundColors;
        INDENTS = new int[]{0, 1, 2, 3, 4, 3, 4};
        COLOR_TYPES = new int[]{0, 0, 0, 0, 0, 3, 3};
        // The foreground table uses the same two colors: opaque black at entries 0 to 4 and
        // transparent at 5 and 6.
        int[] foregroundColors = new int[]{DEFAULT_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR, transparentColor, transparentColor};
        FOREGROUND_COLORS = foregroundColors;
    }

    /**
     * Builds an ARGB int from four two-bit levels, and each argument must lie in 0..3 or
     * Objects.checkIndex throws IndexOutOfBoundsException. A color level of 2 or 3 gives 255, and
     * 0 or 1 gives 0. An opacity of 0 or 1 gives alpha 255, 2 gives 127 and 3 gives 0. For
     * example, argbColor(3, 0, 2, 2) yields Color.argb(127, 255, 0, 255).
     */
    public static int argbColor(int red, int green, int blue, int opacity) {
        Objects.checkIndex(red, 4);
        Objects.checkIndex(green, 4);
        Objects.checkIndex(blue, 4);
        Objects.checkIndex(opacity, 4);
        int alpha;
        if (opacity != 0 && opacity != 1) {
            if (opacity == 2) {
                alpha = 127;
            } else if (opacity == 3) {
                alpha = 0;
            } else {
                alpha = 255;
            }
        } else {
            alpha = 255;
        }

        boolean blueOn = true;
        if (red > 1) {
            red = 255;
        } else {
            red = 0;
        }

        if (green > 1) {
            green = 255;
        } else {
            green = 0;
        }

        if (blue <= 1) {
            blueOn = false;
        }

        if (blueOn) {
            blue = 255;
        } else {
            blue = 0;
        }

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Appends one character to the current line, except that a newline ends the line instead. The
     * finished line is snapshotted with buildSpannedText before pendingText is cleared, because
     * the snapshot needs both the text and the open run offsets.
     */
    public void appendChar(char ch) {
        SpannableStringBuilder text = this.pendingText;
        if (ch == '\n') {
            SpannableString line = this.buildSpannedText();
            ArrayList lines = this.captionLines;
            lines.add(line);
            text.clear();
            // An open run carries on into the next line, so its start moves to offset 0 of the now
            // empty text; closed runs stay at -1.
            if (this.italicStartIndex != -1) {
                this.italicStartIndex = 0;
            }

            if (this.underlineStartIndex != -1) {
                this.underlineStartIndex = 0;
            }

            if (this.foregroundStartIndex != -1) {
                this.foregroundStartIndex = 0;
            }

            if (this.backgroundStartIndex != -1) {
                this.backgroundStartIndex = 0;
            }

            // Drops the oldest lines beyond the line limit (at most 15).
            while (lines.size() >= this.maxLines || lines.size() >= 15) {
                // Example: with maxLines 3 and two stored lines, adding a third makes the size 3,
                // so the oldest is removed and two remain. maxLines must stay above zero,
                // otherwise the loop empties the list and remove(0) throws
                // IndexOutOfBoundsException.
                lines.remove(0);
            }

            // Mirrors the list size after trimming.
            this.captionLineCount = lines.size();
        } else {
            text.append(ch);
        }
    }

    /**
     * Returns the current line with its spans and leaves pendingText unchanged. The copy keeps the
     * spans already closed, and each open run gets a span from its start to the end of the copy.
     * StyleSpan(2) is italic, and flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
     * a span's edges is not taken into it. Empty text gets no new spans.
     */
    public SpannableString buildSpannedText() {
        SpannableStringBuilder builder = new SpannableStringBuilder(this.pendingText);
        int length = builder.length();
        if (length > 0) {
            int start = this.italicStartIndex;
            if (start != -1) {
                builder.setSpan(new StyleSpan(2), this.italicStartIndex, length, 33);
            }

            start = this.underlineStartIndex;
            if (start != -1) {
                builder.setSpan(new UnderlineSpan(), this.underlineStartIndex, length, 33);
            }

            start = this.foregroundStartIndex;
            if (start != -1) {
                builder.setSpan(new ForegroundColorSpan(this.currentForeground), this.foregroundStartIndex, length, 33);
            }

            start = this.backgroundStartIndex;
            if (start != -1) {
                builder.setSpan(new BackgroundColorSpan(this.currentBackground), this.backgroundStartIndex, length, 33);
            }
        }

        return new SpannableString(builder);
    }

    /**
     * Returns the builder to its initial state: no lines, empty text, no open runs, not visible,
     * base row 4, a 15-line limit and default colors.
     */
    public void resetState() {
        this.captionLines.clear();
        this.pendingText.clear();
        this.italicStartIndex = -1;
        this.underlineStartIndex = -1;
        this.foregroundStartIndex = -1;
        this.backgroundStartIndex = -1;
        this.captionLineCount = 0;
        this.captionVisible = false;
        this.flashing = false;
        this.baseRow = 4;
        this.rollUp = false;
        this.indentCount = 0;
        this.midRowCount = 0;
        this.columnIndex = 0;
        this.maxLines = 15;
        this.styleFlags = 0;
        this.underlineStart = 0;
        this.italicStart = 0;
        int backgroundColor = DEFAULT_BACKGROUND_COLOR;
        this.foregroundColor = backgroundColor;
        this.currentForeground = DEFAULT_FOREGROUND_COLOR;
        this.currentBackground = backgroundColor;
    }

    /**
     * When a style turns on, this opens a run at the current end of pendingText. When it turns
     * off, it sets a span from the run's start to the current end and marks the run closed with
     * -1. A style that is unchanged does nothing. Example: with text "ab", italic on sets the
     * start to 2; after "cd" is appended, italic off sets an italic span over offsets 2 to 4.
     */
    public void updateItalicAndUnderline(boolean isItalic, boolean isUnderline) {
        int italicIndex = this.italicStartIndex;
        SpannableStringBuilder text = this.pendingText;
        if (italicIndex != -1) {
            if (!isItalic) {
                text.setSpan(new StyleSpan(2), this.italicStartIndex, text.length(), 33);
                this.italicStartIndex = -1;
            }
        } else if (isItalic) {
            this.italicStartIndex = text.length();
        }

        if (this.underlineStartIndex != -1) {
            if (!isUnderline) {
                text.setSpan(new UnderlineSpan(), this.underlineStartIndex, text.length(), 33);
                this.underlineStartIndex = -1;
            }
        } else if (isUnderline) {
            this.underlineStartIndex = text.length();
        }

    }

    /**
     * For foreground and for background alike, a color change closes the open run by setting a
     * span in the old color from its start to the current end of pendingText. A color other than
     * the default then starts a new run at the current end and becomes the current color; the
     * default color leaves the start offset and current color as they are. Example: with red open
     * from 0 and text length 5, a call with green sets red over 0 to 5 and opens green at 5.
     */
    public void updateColors(int newForeground, int newBackground) {
        int startIndex = this.foregroundStartIndex;
        SpannableStringBuilder text = this.pendingText;
        if (startIndex != -1) {
            int foreground = this.currentForeground;
            if (foreground != newForeground) {
                text.setSpan(new ForegroundColorSpan(foreground), this.foregroundStartIndex, text.length(), 33);
            }
        }

        if (newForeground != DEFAULT_FOREGROUND_COLOR) {
            this.foregroundStartIndex = text.length();
            this.currentForeground = newForeground;
        }

        startIndex = this.backgroundStartIndex;
        if (startIndex != -1) {
            int background = this.currentBackground;
            if (background != newBackground) {
                text.setSpan(new BackgroundColorSpan(background), this.backgroundStartIndex, text.length(), 33);
            }
        }

        if (newBackground != DEFAULT_BACKGROUND_COLOR) {
            this.backgroundStartIndex = text.length();
            this.currentBackground = newBackground;
        }

    }
}
