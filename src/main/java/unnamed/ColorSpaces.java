/*
 * Static one-line wrappers over platform calls: lookups of named color spaces, setting a
 * configuration's color mode, abandoning an audio focus request, and configuring text auto-sizing
 * and font variation on a TextView. Each method passes its arguments straight through and keeps no
 * state of its own.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.widget.TextView;

public abstract class ColorSpaces {
    public static ColorSpace cieLabSpace() {
        // ColorSpace.get hands back the platform's shared instance for the name, so repeated calls
        // return the same object.
        return ColorSpace.get(ColorSpace.Named.CIE_LAB);
    }

    public static ColorSpace cieXyzSpace() {
        return ColorSpace.get(ColorSpace.Named.CIE_XYZ);
    }

    public static ColorSpace acesSpace() {
        return ColorSpace.get(ColorSpace.Named.ACES);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static void setAutoSizeUniform(TextView textView, int minSize, int maxSize, int stepGranularity) {
        // The unit argument is fixed at 0, so minSize, maxSize and stepGranularity are all read in
        // the unit that value selects.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, 0);
    }

    public static void setFontVariation(TextView textView, String settings) {
        // The platform's boolean result is discarded, so callers cannot tell whether the settings
        // string was accepted.
        textView.setFontVariationSettings(settings);
    }

    public static void setAutoSizePresets(TextView textView, int[] presetSizes) {
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, 0);
    }

    public static ColorSpace acesCgSpace() {
        return ColorSpace.get(ColorSpace.Named.ACESCG);
    }

    public static ColorSpace adobeRgbSpace() {
        return ColorSpace.get(ColorSpace.Named.ADOBE_RGB);
    }

    public static ColorSpace bt2020Space() {
        return ColorSpace.get(ColorSpace.Named.BT2020);
    }

    public static ColorSpace bt709Space() {
        return ColorSpace.get(ColorSpace.Named.BT709);
    }
}
