package unnamed;

import android.media.MediaCodecInfo;

import java.util.List;

/**
 * Checks a request against the codec's supported performance points.
 */
public abstract class VideoCodecSupport {
    /**
     * Returns 2 if a supported performance point covers the request, 1 if none does,
     * and 0 if the codec reports no performance points.
     */
    public static int checkPerformancePoint(
            final MediaCodecInfo.VideoCapabilities capabilities, final int width, final int height, final double frameRate) {
        final var performancePoints = capabilities.getSupportedPerformancePoints();
        // A null or empty list gives 0, which is different from the "not covered" result of 1.
        if (performancePoints != null && !performancePoints.isEmpty()) {
            // The frame rate is truncated to int, so 29.97 is tested as 29.
            final var testPoint = new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, (int) frameRate);
            for (var index = 0; index < performancePoints.size(); ++index) {
                if (performancePoints.get(index).covers(testPoint)) {
                    return 2;
                }
            }
            return 1;
        }
        return 0;
    }
}
